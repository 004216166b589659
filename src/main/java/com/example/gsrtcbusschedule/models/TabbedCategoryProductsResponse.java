package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

/**
 * One page of a shopping-offer category. Nothing requests it, so no field is read.
 */
public class TabbedCategoryProductsResponse implements Serializable {
}
