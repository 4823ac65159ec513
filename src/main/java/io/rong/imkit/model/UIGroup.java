/*
 * Extends the client group with a portrait Resource built from its portrait URI. The copy
 * constructor builds the Resource at once when the URI is non-empty, while the three-argument
 * constructor leaves it to getPortraitResource, which creates it on first call and then reuses it.
 */
package io.rong.imkit.model;

import android.text.TextUtils;

import com.sea_monster.core.resource.model.Resource;

import io.rong.imlib.RongIMClient;

public class UIGroup extends RongIMClient.Group {
    private Resource portraitResource;

    /**
     * The group must be non-null, because its fields are read before any check.
     */
    public UIGroup(RongIMClient.Group group) {
        super(group.getId(), group.getName(), group.getPortraitUri());

        if (!TextUtils.isEmpty(this.getPortraitUri()))
            this.portraitResource = new Resource(getPortraitUri());
    }

    public UIGroup(String id, String name, String portraitUri) {
        super(id, name, portraitUri);
    }

    public Resource getPortraitResource() {
        if (portraitResource == null && !TextUtils.isEmpty(this.getPortraitUri())){
            portraitResource = new Resource(getPortraitUri());
        }
        return portraitResource;
    }

}
