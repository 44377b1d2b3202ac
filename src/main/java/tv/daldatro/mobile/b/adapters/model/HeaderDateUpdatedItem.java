/*
 * Marks the date-updated header among GenericLocatedItem types: isUpdatedDateHeader is the only
 * check returning true, and the item holds no fields, so callers can tell it apart only through
 * these flags.
 */
package tv.daldatro.mobile.b.adapters.model;

import tv.daldatro.mobile.b.adapters.interfaces.GenericLocatedItem;

/**
 * Class that implements the GenericLocatedItem and handles a date updated header.
 */
public class HeaderDateUpdatedItem implements GenericLocatedItem {

	@Override
	public boolean isLoadingFooter() {
		return false;
	}

	@Override
	public boolean isFilterHeader() {
		return false;
	}

	@Override
	public boolean isDistanceHeader() {
		return false;
	}

	@Override
	public boolean isChangeLocationHeader() {
		return false;
	}

	@Override
	public boolean isUpdatedDateHeader() {
		return true;
	}
}
