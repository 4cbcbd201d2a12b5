package com.belbetra.support.plugin;

public interface IPluginCallback {
}
