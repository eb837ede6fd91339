package com.calvaro.accountmanager;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

/**
 * TransactionAdapter — RecyclerView adapter for the transaction list.
 *
 * Displays date, notes, type (Income/Expense), and amount (₹) for each transaction.
 * Amount is colour-coded: green for Income, red for Expense.
 * Long-press opens options dialog to Edit or Delete the transaction.
 * Delete removes the document from Firestore and updates the local list.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

    // List of all transactions being displayed
    ArrayList<TransactionModel> transactionList;

    // Firestore reference — used by the delete
    FirebaseFirestore db;

    // Current account ID — needed to build the correct Firestore delete path
    String accountId;

    // Constructor: stores the transaction list, account ID, and initialises Firestore
    public TransactionAdapter(ArrayList<TransactionModel> transactionList, String accountId) {
        this.transactionList = transactionList;
        this.accountId = accountId;
        db = FirebaseFirestore.getInstance();
    }

    // Called when RecyclerView needs a new item view — inflates transaction_item.xml once per row
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the single row layout from XML and wrap it in a ViewHolder
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_item, parent, false);
        return new ViewHolder(view);
    }

    // Called by RecyclerView for each visible row — binds data from TransactionModel to the views
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Get the transaction object for this row
        TransactionModel model = transactionList.get(position);

        // Set date and notes text
        holder.dateText.setText(model.getDate());
        holder.notesText.setText(model.getNotes());

        // Set amount text with rupee symbol
        holder.amountText.setText("₹" + model.getAmount());
        // Looked up on each bind because the ViewHolder caches only date, notes and amount.
        TextView typeText = holder.itemView.findViewById(R.id.typeText);
        typeText.setText(model.getType());

        // 🔥 Set color based on type
        if (model.getType().equals("Expense")) {
            typeText.setTextColor(Color.RED);
        } else {
            typeText.setTextColor(Color.GREEN);
        }

        // 🔥 SET AMOUNT COLOR
        if (model.getType().equals("Income")) {
            holder.amountText.setTextColor(Color.parseColor("#00E676")); // green
        } else {
            holder.amountText.setTextColor(Color.parseColor("#FF5252")); // red
        }


        // 🔥 LONG PRESS OPTIONS (EDIT / DELETE)

        holder.itemView.setOnLongClickListener(v -> {

            // The position is read at press time, not taken from the bind parameter, because
            // earlier removals shift rows after binding. A row on its way out has no position.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return true;
            TransactionModel t = transactionList.get(pos);

            String[] options = {"Edit", "Delete"};

            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle("Choose Option");

            builder.setItems(options, (dialog, which) -> {

                if (which == 0) {
                    // EDIT
                    Intent intent = new Intent(v.getContext(), AccountDetailsActivity.class);
                    // These extra keys must match the names AccountDetailsActivity reads.
                    intent.putExtra("editDocId", t.getDocId());
                    intent.putExtra("editAmount", t.getAmount());
                    intent.putExtra("editType", t.getType());
                    intent.putExtra("editNotes", t.getNotes());
                    intent.putExtra("editDate", t.getDate());
                    intent.putExtra("accountId", accountId);

                    v.getContext().startActivity(intent);

                } else if (which == 1) {
                    // DELETE
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // With no signed-in user the dialog closes and nothing is deleted.
                    if (user != null) {
                        String userId = user.getUid();

                        // The path needs both the account ID given to the constructor and the
                        // transaction's docId, so docId must have been set via setDocId.
                        db.collection("users")
                                .document(userId)
                                .collection("accounts")
                                .document(accountId)
                                .collection("transactions")
                                .document(t.getDocId())
                                .delete();

                        // The row is removed locally straight away, without waiting for the
                        // Firestore delete to complete.
                        transactionList.remove(pos);
                        notifyItemRemoved(pos);
                    }
                }
            });

            builder.show();
            // Returning true consumes the long press, so no regular click is also delivered.
            return true;
        });
    }

    // Called by RecyclerView to know how many items to render
    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    // ViewHolder — caches references to the three TextViews in transaction_item.xml
    public static class ViewHolder extends RecyclerView.ViewHolder {

        // View references for each row element
        TextView dateText, notesText, amountText;

        // Constructor: finds and caches each TextView by its XML ID
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.dateText);
            notesText = itemView.findViewById(R.id.notesText);
            amountText = itemView.findViewById(R.id.amountText);
        }
    }
}
