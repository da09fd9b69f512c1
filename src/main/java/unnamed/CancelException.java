package unnamed;

import resources.bundle.StringUtil;

/**
 * The user canceled the operation.
 */
public class CancelException extends SessionException {
    public CancelException() {
        super(StringUtil.tran("User canceled"));
    }
}
