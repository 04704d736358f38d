// Stand-in for the Facebook Audience Network SDK class of this name (the ad service is not rebuilt):
// no ad ever loads here.
package com.facebook.ads;

public interface Ad {
}
