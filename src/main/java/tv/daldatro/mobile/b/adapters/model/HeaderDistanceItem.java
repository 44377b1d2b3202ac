/*
 * Describes a distance header holding a minimum and maximum distance, set once in the constructor
 * and read through getters; isDistanceHeader is the only flag returning true.
 */
package tv.daldatro.mobile.b.adapters.model;

import tv.daldatro.mobile.b.adapters.interfaces.GenericLocatedItem;

/**
 * Class that implements the GenericLocatedItem and handles a distance header.
 */
public class HeaderDistanceItem implements GenericLocatedItem {

	private int minDistance;
	private int maxDistance;

	public int getMinDistance() {
		return minDistance;
	}

	public int getMaxDistance() {
		return maxDistance;
	}

	/**
	 * Stores both bounds as given, with no check that the minimum does not exceed the maximum or
	 * that either is non-negative.
	 */
	public HeaderDistanceItem(int minDistanceIn, int maxDistanceIn) {
		this.minDistance = minDistanceIn;
		this.maxDistance = maxDistanceIn;
	}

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
		return true;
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
