package com.belbetra.wifiap;

public class SocketClient {
}
