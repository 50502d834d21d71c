/*
 * Holds one page of items with its page index, page size and total item count, and derives how
 * many pages the total spans.
 */
package com.zalnolio.cobradirectbill.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PagedResponse<T extends Serializable> {
    public ArrayList<T> Items;
    public int PageIndex;
    public int PageSize;
    public int TotalCount;

    public PagedResponse() {
    }

    public PagedResponse(ArrayList<T> items, int pageIndex, int pageSize, int totalCount) {
        Items = items;
        PageIndex = pageIndex;
        PageSize = pageSize;
        TotalCount = totalCount;
    }

    public ArrayList<T> getItems() {
        return Items;
    }

    public void setItems(ArrayList<T> items) {
        Items = items;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getNumberOfPages() {
        // A page size of zero would divide by zero below, so the method reports no pages.
        if (PageSize == 0) {
            return 0;
        }

        // This is ceiling division: a total of 25 at size 10 gives 25/10 = 2, plus 1 for the
        // remainder of 5, so 3 pages, while a total of 20 gives exactly 2.
        int additional = (TotalCount % PageSize) > 0 ? 1 : 0;
        return (TotalCount / PageSize) + additional;
    }
}
