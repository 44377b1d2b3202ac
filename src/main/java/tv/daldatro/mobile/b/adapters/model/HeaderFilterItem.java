/*
 * Marks the filter header among GenericLocatedItem types: only isFilterHeader returns true, and
 * the item holds no fields, so every instance behaves the same.
 */
package tv.daldatro.mobile.b.adapters.model;

import tv.daldatro.mobile.b.adapters.interfaces.GenericLocatedItem;

/**
 * Class that implements the GenericLocatedItem and handles a filter header.
 */
public class HeaderFilterItem implements GenericLocatedItem {

	@Override
	public boolean isLoadingFooter() {
		return false;
	}

	@Override
	public boolean isFilterHeader() {
		return true;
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
		return false;
	}
}
