/*
 * Overrides only getDatabasePath, so each database name resolves inside one shared directory while
 * every other Context call goes to the base context.
 */
package cn.bridabex.cm.modules.sqllite;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * 把数据库文件放在 DbConstants.DB_PATH 下
 */
public class MyContextWrapper extends ContextWrapper {

	public MyContextWrapper(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {
		File dir = new File(DbConstants.DB_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}
}
