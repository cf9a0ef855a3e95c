package com.misarel.AndroidClover.baidu.location;

/**
 * The game's receiver of location fixes.
 */
public interface BDLocationInterface {

    void onReceiveLocation(double longitude, double latitude);
}
