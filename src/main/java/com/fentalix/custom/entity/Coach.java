/*
 * Holds one coach's profile: text for identity, pictures, seniority, description, location, venue
 * and phone number, plus an integer rating and three integer prices. Values enter through the
 * single all-field constructor and are read or replaced through plain getters and setters that
 * neither check nor convert them.
 */
package com.fentalix.custom.entity;

public class Coach {
   /**
    * Five string fields share one declaration; seniority is kept as text, so sorting or comparing
    * coaches by it needs parsing first.
    */
   private String name,gender,avatar,photo,seniority;
   private int creditworthiness;
   /**
    * Capitalised unlike the other fields. The constructor and setter parameter differs from it
    * only by case, so their assignments reach the field without a this. prefix.
    */
   private String Description;
   private String location;
   /**
    * Three separate prices with no range check, so zero or negative values are stored exactly as
    * given.
    */
   private int teachPrice,partnerPrice,appointmentPrice;
   private String venue;
   private String phoneNum;
   
   
   
/**
 * The only constructor, so every coach must be built with all thirteen values, in the order the
 * fields are declared above.
 */
public Coach(String name, String gender, String avatar, String photo,
		String seniority, int creditworthiness, String description,
		String location, int teachPrice, int partnerPrice,
		int appointmentPrice, String venue, String phoneNum) {
	super();
	this.name = name;
	this.gender = gender;
	this.avatar = avatar;
	this.photo = photo;
	this.seniority = seniority;
	this.creditworthiness = creditworthiness;
	Description = description;
	this.location = location;
	this.teachPrice = teachPrice;
	this.partnerPrice = partnerPrice;
	this.appointmentPrice = appointmentPrice;
	this.venue = venue;
	this.phoneNum = phoneNum;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getGender() {
	return gender;
}
public void setGender(String gender) {
	this.gender = gender;
}
public String getAvatar() {
	return avatar;
}
public void setAvatar(String avatar) {
	this.avatar = avatar;
}
public String getPhoto() {
	return photo;
}
public void setPhoto(String photo) {
	this.photo = photo;
}
public String getSeniority() {
	return seniority;
}
public void setSeniority(String seniority) {
	this.seniority = seniority;
}
public int getCreditworthiness() {
	return creditworthiness;
}
public void setCreditworthiness(int creditworthiness) {
	this.creditworthiness = creditworthiness;
}
public String getDescription() {
	return Description;
}
public void setDescription(String description) {
	Description = description;
}
public String getLocation() {
	return location;
}
public void setLocation(String location) {
	this.location = location;
}
public int getTeachPrice() {
	return teachPrice;
}
public void setTeachPrice(int teachPrice) {
	this.teachPrice = teachPrice;
}
public int getPartnerPrice() {
	return partnerPrice;
}
public void setPartnerPrice(int partnerPrice) {
	this.partnerPrice = partnerPrice;
}
public int getAppointmentPrice() {
	return appointmentPrice;
}
public void setAppointmentPrice(int appointmentPrice) {
	this.appointmentPrice = appointmentPrice;
}
public String getVenue() {
	return venue;
}
public void setVenue(String venue) {
	this.venue = venue;
}
public String getPhoneNum() {
	return phoneNum;
}
public void setPhoneNum(String phoneNum) {
	this.phoneNum = phoneNum;
}
   
   
   

}
