/*
 * Extends the inherited transfer-job setup with an optional cmd value, which is read from the
 * parameter table and appended to the describe() text.
 */
package unnamed;

import java.util.Hashtable;

public class CommandParams extends TransferJob
{
	public String cmd = null;
	
	public void init (Hashtable params)
	{
		super.init (params);
		if (params.containsKey ("cmd"))
		{
			cmd = ((String)params.get ("cmd"));
		}
	}
	
	public String describe ()
	{
		String result = "";
		result += super.describe();
		if (cmd != null && !cmd.equals (""))
		{
			if (result.length() > 0)
				result += ",";
			// Embedded quotes are doubled, so a cmd of a"b is written as cmd="a""b".
			result += "cmd=\""+cmd.replaceAll ("\"", "\"\"") + "\"";
		}
		return result;
	}
};
