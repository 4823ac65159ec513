// Stand-in for the RongCloud IM kit's RCloudType (io.rong.imkit.model), written from the app's calls.
package io.rong.imkit.model;

/** Marks the items a conversation list or message list shows. */
public interface RCloudType {
}
