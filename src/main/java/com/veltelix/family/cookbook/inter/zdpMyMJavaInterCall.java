/*
 * Calls a bridge implementation must provide: record a category click state, start a tracked
 * download, share a URL with text, and exit.
 */
package com.veltelix.family.cookbook.inter;

public interface zdpMyMJavaInterCall {
	
	/**更新类目记录点击状态
	 * @param page
	 * @param appId
	 * @param value
	 */
	public abstract void updateClickState(int page,int appId, int value);

	public abstract void download(String url, String fileName, String packageName, int id, String md5, int totalCount, int from);

	public abstract void share(String url, String text);

	public abstract void exit();

}
