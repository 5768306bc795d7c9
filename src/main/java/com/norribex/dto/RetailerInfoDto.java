package com.norribex.dto;

/**
 * The retailer's details as Gson reads them (Utility.initialiseObject).
 */
public class RetailerInfoDto {
}
