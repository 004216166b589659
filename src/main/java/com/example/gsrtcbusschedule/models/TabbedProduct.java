package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

/**
 * One product of a shopping-offer tab. The offers are fetched but never drawn, so no field is read.
 */
public class TabbedProduct implements Serializable {
}
