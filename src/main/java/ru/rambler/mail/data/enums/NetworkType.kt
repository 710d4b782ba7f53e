package ru.rambler.mail.data.enums

/**
 * Enumeration of network types.
 */
enum class NetworkType {
    /**
     * It reflects the connectivity via a Bluetooth network.
     */
    BLUETOOTH,
    /**
     * It reflects the connectivity via a Cellular network.
     */
    MOBILE,
    /**
     * It reflects the connectivity via an Ethernet network.
     */
    ETHERNET,
    /**
     * It reflects the connectivity via a Wireless Personal Area Network.
     */
    LOWPAN,
    /**
     * It reflects the connectivity via an USB network.
     */
    USB,
    /**
     * It reflects the connectivity established via VPN.
     */
    VPN,
    /**
     * It reflects the connectivity via a Wi-Fi network.
     */
    WIFI,
    /**
     * It reflects the connectivity via a Personal Area Network (PAN) over Wi-Fi.
     * These networks aim to be declared with minimal configuration.
     */
    WIFI_AWARE,
    /**
     * It reflects the connectivity via any other transport.
     */
    OTHER,
    /**
     * It reflects the connectivity that can't be identified.
     */
    UNKNOWN
}
