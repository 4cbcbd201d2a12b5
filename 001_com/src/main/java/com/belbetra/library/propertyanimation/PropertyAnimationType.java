package com.belbetra.library.propertyanimation;

public enum PropertyAnimationType {
}
