/*
 * Top level of the categories reply, which Gson maps from its "contents" key to a Contents object.
 */
package com.belletec.inspiration.model.categoryResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoriesResponse {

    @SerializedName("contents")
    @Expose
    private Contents contents;

    public Contents getContents() {
        return contents;
    }
}
