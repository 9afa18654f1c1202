// Stand-in for QuickImagePick's pick source (see QiPick).
package com.aviadmini.quickimagepick;

public enum PickSource {
    GALLERY
}
