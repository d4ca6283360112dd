// Stand-in for the Umeng social SDK 4.x: anything that can be shared (images, share contents).
package com.umeng.socialize.media;

/**
 * Empty here, unlike the Umeng interface, which declares methods.
 */
public interface UMediaObject {
}
