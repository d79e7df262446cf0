// A small stand-in for BaseRecyclerViewAdapterHelper's SectionEntity, which no registry serves,
// with only the members this app calls.
package com.chad.library.adapter.base.entity;

/**
 * A list entry that is either a section header (with its title) or a plain item. Nothing in the app
 * reads the flag or the title back, so neither is kept.
 */
public abstract class SectionEntity {

    public SectionEntity(boolean isHeader, String header) {
    }
}
