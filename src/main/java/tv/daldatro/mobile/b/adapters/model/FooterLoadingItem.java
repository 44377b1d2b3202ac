/*
 * Marks the loading footer among GenericLocatedItem types: isLoadingFooter is the only check
 * returning true, and the item carries no data, so every instance behaves the same.
 */
package tv.daldatro.mobile.b.adapters.model;

import tv.daldatro.mobile.b.adapters.interfaces.GenericLocatedItem;

/**
 * Class that implements the GenericLocatedItem and handles a footer.
 */
public class FooterLoadingItem implements GenericLocatedItem {

	@Override
	public boolean isLoadingFooter() {
		return true;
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
		return false;
	}
}
