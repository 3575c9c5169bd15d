package com.veltelix.family.cookbook.inter;

public interface zdpMyMJavaInterCall {
	
	/**更新类目记录点击状态
	 * @param category_index
	 * @param isClick
	 * @param number
	 */
	public abstract void updateClickState(int category_index,int isClick, int number);

	public abstract void download(String url, String fileName, String desc, int fileSize, String savePath, int totalCount, int from);

	public abstract void share(String url, String text);

	public abstract void exit();

}
