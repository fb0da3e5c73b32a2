/*
 * Builds a fresh item creator for each request, by reflection on the class that FormTypes keeps
 * for the type.
 */
package com.tormelin.zone.adapter;

import com.tormelin.zone.adapter.creator.ItemCreator;

/**
 * Makes the creator that FormTypes names for an item type.
 */
public class DefaultItemCreatorFactory implements ItemCreatorFactory {

    @Override
    public ItemCreator getCreator(int itemType) {
        try {
            return (ItemCreator) FormTypes.typeCreators[FormTypes.indexOfTypeKey(itemType)].newInstance();
        } catch (ReflectiveOperationException e) {
            // Reflection failures leave as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
