package tv.daldatro.mobile.b.adapters.interfaces;

/**
 * Interface class for items that are created by using the coordinates of the user. Specifies some methods that can
 * be used to distinguished between different types of layouts based on their function. E.g. is it a footer? Is it a header
 * with the distance? etc.
 */
public interface GenericLocatedItem {

	/**
	 * Callers choose a row layout from these flags; each item type here answers true to one of
	 * them.
	 */
	public boolean isLoadingFooter();

	public boolean isFilterHeader();

	public boolean isDistanceHeader();

	public boolean isChangeLocationHeader();

	public boolean isUpdatedDateHeader();
}
