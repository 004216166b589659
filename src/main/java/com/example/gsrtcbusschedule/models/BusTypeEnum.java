/*
 * Lists four bus types, each carrying a type name equal to its constant name.
 */
package com.example.gsrtcbusschedule.models;

public enum BusTypeEnum {

	EXPRESS ("EXPRESS"),
	GURJARNAGRI ("GURJARNAGRI"),
	SLEEPER ("SLEEPER"),
	VOLVO("VOLVO")
	;

	private final String typeName;
	
	private BusTypeEnum(String typeName){
		this.typeName = typeName;
	}
	
	public String typeName(){
		return typeName;
	}
	
	/**
	 * Matches the constant name ignoring case, so "volvo" gives VOLVO; no match or a null input
	 * returns null.
	 */
	public static BusTypeEnum parse(String typeName){
		for(BusTypeEnum bType: BusTypeEnum.values()){
			if(bType.name().equalsIgnoreCase(typeName)){
				return bType;
			}
		}
		return null;
	}
}
