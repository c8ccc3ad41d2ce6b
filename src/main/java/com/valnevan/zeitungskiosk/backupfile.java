/*
 * Row data for the restore list: backup file name and formatted time.
 */
package com.valnevan.zeitungskiosk;

//Eintrag einer Backupdatei

class backupfile {
	
	public String name;
	
	public String timestamp;
	
	public boolean isDummy = false;


}
