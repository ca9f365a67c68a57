/*
 * Middle level of the categories reply, which Gson maps from its "categories" key.
 */
package com.belletec.inspiration.model.categoryResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Contents {

    @SerializedName("categories")
    @Expose
    private Categories categories;

    public Categories getCategories() {
        return categories;
    }
}
