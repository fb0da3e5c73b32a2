/*
 * Supplies the ItemCreator that builds views for a given item type.
 */
package com.tormelin.zone.adapter;

import com.tormelin.zone.adapter.creator.ItemCreator;

public interface ItemCreatorFactory {
	ItemCreator getCreator(int itemType);
}
