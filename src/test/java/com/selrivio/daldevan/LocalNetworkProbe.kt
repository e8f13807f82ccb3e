package com.selrivio.daldevan

import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

/**
 * Points SDKNetworkHelper.isGoogleAvailable (system properties network.probe.host and
 * network.probe.port) at a socket listening on this machine, opened once per JVM, so no run or
 * test contacts an outside host.
 */
fun listenForNetworkProbe() {
    if (System.getProperty("network.probe.port") != null) return
    val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    thread(isDaemon = true, name = "network-probe") { while (true) socket.accept().close() }
    System.setProperty("network.probe.host", socket.inetAddress.hostAddress)
    System.setProperty("network.probe.port", socket.localPort.toString())
}
