package com.jalnetec.nb.contentmgr;

/**
 * The enhanced data (city models, junction objects, signs) content manager that an application
 * hands to the navigation controller ({@code NavController.setDataManager}).
 */
public abstract class EnhancedDataManager {
}
