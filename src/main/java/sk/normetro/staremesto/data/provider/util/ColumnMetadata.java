/*
 * Exposes a column's index, name and type as read-only values.
 */
package sk.normetro.staremesto.data.provider.util;

public interface ColumnMetadata {

	int getIndex();
	String getName();
	String getType();
}
