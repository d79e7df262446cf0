// A small stand-in for BaseRecyclerViewAdapterHelper's SectionEntity, which no registry serves,
// with only the members this app calls.
package com.chad.library.adapter.base.entity;

/** A list entry that is either a section header (with its title) or a plain item. */
public abstract class SectionEntity {
    public boolean isHeader;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }
}
