/*
 * Mutable holder for popup state: a list of item strings, the selected item, a start Calendar, a
 * selected Calendar and a title.
 */
package com.aldania.core.data;

import java.util.Calendar;

public class PopupACHTransferDetailData 
{	
	private String[] items;
	private String itemSelected;
	private Calendar startCalendar;
	private Calendar calendarSelected;
	private String title;
	
	public PopupACHTransferDetailData()
	{
		// Only startCalendar gets a value up front, the current time in the default zone; the
		// other fields stay null until their setters run.
		startCalendar = Calendar.getInstance();
	}
	
	public Calendar getCalendarSelected(){	
		return calendarSelected;
	}
	public String getItemSelected(){	
		return itemSelected;
	}
	/**
	 * Getters return the stored array and Calendar objects themselves, so changing one changes
	 * this holder too.
	 */
	public String[] getItems(){	
		return items;
	}
	public Calendar getStartCalendar(){
		return startCalendar;		
	}
	public String getTitle(){		
		return title;
	}
	
	public void setCalendarSelected(Calendar pCalendarSelected){
		this.calendarSelected = pCalendarSelected;
	}
	
	public void setItemSelected(String pItemSelected){
		this.itemSelected = pItemSelected;
	}
	
	public void setItems(String[] pItems){
		this.items = pItems;
	}
	
	public void setStartCalendar(Calendar pStartCalendar){	
		this.startCalendar = pStartCalendar;
	}
	
	public void setTitle(String pTitle){
		this.title = pTitle;
	}	
}
