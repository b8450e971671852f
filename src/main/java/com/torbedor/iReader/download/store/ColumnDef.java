/*
 * Holds one column's name and SQL type for AppDownloadDao.createTableSql.
 */
package com.torbedor.iReader.download.store;

final class ColumnDef
{
	public String name;
	public String type;

	public ColumnDef(String name, String type)
	{
		this.name = name;
		this.type = type;
	}
}
