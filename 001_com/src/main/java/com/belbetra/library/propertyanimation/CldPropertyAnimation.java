package com.belbetra.library.propertyanimation;

public class CldPropertyAnimation {
}
