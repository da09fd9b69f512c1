/*
 * Adds nothing to the inherited transfer-job setup, because init only delegates to the superclass.
 */
package unnamed;

import java.util.Hashtable;

public class PlainParams extends TransferJob
{
	public void init (Hashtable params)
	{
		super.init (params);
	}
};
