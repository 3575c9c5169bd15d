package com.veltelix.family.cookbook.download;

public interface Callback {
	public void onFinished();
}
