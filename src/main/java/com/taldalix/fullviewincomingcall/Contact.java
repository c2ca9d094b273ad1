/*
 * Holds one contact's row id, name, phone number and photo file path, passed between the contacts
 * loader, the list adapter and DatabaseHandler. The fields are package-visible, and MainActivity
 * rewrites the number and photo directly.
 */
package com.taldalix.fullviewincomingcall;

public class Contact {

	int _id;
	String _name;
	String _phone_number;
	String _photo;

	// Empty constructor
	public Contact() {

	}

	// constructor
	public Contact(int id, String name, String phone_number, String photo) {
		this._id = id;
		this._name = name;
		this._phone_number = phone_number;
		this._photo = photo;
	}

	// constructor
	public Contact(String name, String phone_number, String photo) {
		// Leaves _id at 0; DatabaseHandler never reads it, since the table assigns its own id.
		this._name = name;
		this._phone_number = phone_number;
		this._photo = photo;
	}

	// getting ID
	public int getID() {
		return this._id;
	}

	// setting id
	public void setID(int id) {
		this._id = id;
	}

	// getting name
	public String getName() {
		return this._name;
	}

	// setting name
	public void setName(String name) {
		this._name = name;
	}

	// getting phone number
	public String getPhoneNumber() {
		return this._phone_number;
	}

	// setting phone number
	public void setPhoneNumber(String phone_number) {
		this._phone_number = phone_number;
	}

	public String get_photo() {
		return _photo;
	}

	public void set_photo(String _photo) {
		this._photo = _photo;
	}

	

}
