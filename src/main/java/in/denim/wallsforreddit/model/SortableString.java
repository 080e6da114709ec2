/*
 * Wraps a String so instances sort by the string's natural order; compareTo casts its argument, so
 * comparing against any other type throws ClassCastException.
 */
package in.denim.wallsforreddit.model;

public final class SortableString implements Comparable {

	private final String value;

	@Override
	public int compareTo(Object object) {
		SortableString another = (SortableString) object;
		return this.compareValue(another);
	}

	public SortableString(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public int compareValue(SortableString another) {
		return value.compareTo(another.value);
	}
}
