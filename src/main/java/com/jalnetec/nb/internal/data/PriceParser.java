/*
 * Reads a Price from a tree node. Value and currency are always read; the update time is read only
 * when a modtime attribute exists, otherwise the Price keeps its default.
 */
package com.jalnetec.nb.internal.data;

import com.jalnetec.nb.data.Price;

import sdk.DoubleAttributes;
import sdk.LongAttributes;
import sdk.StringAttributes;
import sdk.TreeNode;

public class PriceParser {
    public static Price parsePrice(TreeNode tree) {
        Price price = new Price();
        price.setValue(DoubleAttributes.getDouble(tree, "value"));
        price.setCurrency(StringAttributes.getStringOrEmpty(tree, "currency"));
        if (tree.hasAttribute("modtime"))
            price.setUpdatedTime(LongAttributes.getLong(tree, "modtime"));
        return price;
    }
}
