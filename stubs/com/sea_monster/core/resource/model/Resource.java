// Stand-in for sea_monster's Resource (com.sea_monster.core.resource.model), bundled with RongCloud;
// written from the app's calls.
package com.sea_monster.core.resource.model;

import android.net.Uri;

/** An image or file resource, named by its URI. */
public class Resource {
    private final Uri uri;

    public Resource(String uri) {
        this.uri = Uri.parse(uri);
    }

    public Uri getUri() {
        return uri;
    }
}
