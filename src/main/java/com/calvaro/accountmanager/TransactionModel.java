package com.calvaro.accountmanager;

/**
 * TransactionModel — Data model representing a single transaction.
 *
 * Each transaction belongs to an account and stores:
 *   type   – "Income" or "Expense"
 *   notes  – user-entered description
 *   date   – date string
 *   amount – amount in rupees (as integer)
 *   docId  – Firestore document ID (used for delete/edit)
 */
public class TransactionModel {

    // These fields are declared but not assigned anywhere in this class.
    String id, category, tittle;

    // Firestore document ID — needed to delete or update the correct Firestore document
    // Set via setDocId()
    String docId;

    // Transaction type: "Income" or "Expense" — used to colour type and amount
    String type;

    // User-entered note describing the transaction (displayed in list)
    String notes;

    // Display date string
    String date;

    // Transaction amount in rupees — stored as int, displayed with ₹ symbol
    int amount;

    // Constructor: id, category, tittle and docId are not set here.
    public TransactionModel(String type, String notes, String date, int amount) {
        // docId stays null here, so it must be set via setDocId before the adapter's edit or
        // delete use it.
        this.type = type;
        this.notes = notes;
        this.date = date;
        // Amount is in whole rupees because an int holds no fractions, so 250 displays as "₹250".
        this.amount = amount;
    }

    // Getter for transaction type
    public String getType() {
        // The adapter compares this by exact string, so the value must be "Income" or "Expense"
        // with that casing.
        return type;
    }

    // Getter for notes — called in adapter to display description text
    public String getNotes() {
        return notes;
    }

    // Getter for date — called in adapter to display date text
    public String getDate() {
        return date;
    }

    // Getter for amount
    public int getAmount() {
        return amount;
    }

    // Getter for Firestore document ID — called in adapter for delete/edit operations
    public String getDocId() {
        return docId;
    }

    // Setter for Firestore document ID.
    // Enables TransactionAdapter to delete/update the correct Firestore document.
    public void setDocId(String docId) {
        this.docId = docId;
    }
}
