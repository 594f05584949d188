/*
 * Finds the Wi-Fi interface among the device's network interfaces and formats its hardware
 * address.
 */
package cn.galsavo.core.common.tool;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacTools {

    /**
     * The Wi-Fi MAC address as aa:bb:cc:dd:ee:ff, or "" where the device does not give it.
     */
    public static String getMacForAll(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only the interface named wlan0 that also reports a hardware address is used;
                // every other interface is skipped.
                if (!"wlan0".equals(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // A colon goes before every byte except the first, so six bytes give 17
                    // characters.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
        }
        // Reached when no wlan0 address was found, or when listing the interfaces threw.
        return "";
    }
}
