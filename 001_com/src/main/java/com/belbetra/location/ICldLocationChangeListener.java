package com.belbetra.location;

public interface ICldLocationChangeListener {
}
