package com.dravera.imageflow;

/**
 * Listener for category changed event
 */
public interface ICategoryListener
{
    /** category changed
     * @param category - the new selected category
     * @param index - the index of the category
     */
    public void categoryChanged(Category category,int index);
}
