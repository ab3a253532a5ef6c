package com.quadenex.kernel;

public class KernelException extends Exception {

	private static final long serialVersionUID = -1746394987507445017L;
	
	private int mErrId = 0;
	/**
	 * Creates an exception carrying an error code and a message.
	 */
	public KernelException(int nErrId, String szExp) {
		super(szExp);
		mErrId = nErrId;
	}
	
	public int getErrCode() {
		return mErrId;
	}

}
