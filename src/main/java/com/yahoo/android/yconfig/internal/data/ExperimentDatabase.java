/*
 * Persists experiments, their variants and each variant's properties in three SQLite tables
 * through the record-database base class, and rebuilds them as in-memory objects.
 * storeAllExperiments flattens every experiment into ExperimentRecord, VariantRecord and
 * PropertyRecord rows and replaces the whole stored set in one transaction. readExperiments reads
 * experiments and properties back, then groups properties under their variant and variants under
 * their experiment. Variants point to their experiment by experiment name rather than by row id,
 * so names act as the join key. The two update methods rewrite one existing row in place and never
 * insert.
 */
package com.yahoo.android.yconfig.internal.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yahoo.android.yconfig.internal.Experiment;
import com.yahoo.android.yconfig.internal.ExperimentStatus;
import com.yahoo.android.yconfig.internal.PropertyKey;
import com.yahoo.android.yconfig.internal.Variant;
import com.yahoo.databot.RecordDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database helper for persisting experiment data locally.
 */
public class ExperimentDatabase extends RecordDatabase {

  private static final String DATABASE_NAME = "experiments-db";
  /**
   * Passed to the open helper as the schema version; the helper compares it with the version
   * stored in the database file to decide between create and upgrade.
   */
  private static final int DATABASE_VERSION = 3;

  /**
   * exp_status holds an ExperimentStatus ordinal, as written by populateExperimentRecord.
   */
  public static final String V1_CREATE_TABLE_EXPERIMENTS = "CREATE TABLE experiments (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + "exp_name TEXT NOT NULL"
      + ", exp_status INTEGER default 0"
      + ", assigned_variant_name TEXT"
      + ", overridden_variant_name TEXT"
      + ");";
  /**
   * experiment_id is TEXT because it stores the owning experiment's name, not its numeric _id.
   */
  public static final String V1_CREATE_TABLE_VARIANTS = "CREATE TABLE variants (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + "experiment_id TEXT NOT NULL"
      + ", variant_name TEXT NOT NULL"
      + ", json TEXT NOT NULL"
      + ");";
  /**
   * variant_id refers to the numeric _id of a variants row.
   */
  public static final String V1_CREATE_TABLE_PROPERTIES = "CREATE TABLE properties ("
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + "variant_id INTEGER NOT NULL" + ", "
      + "prop_name TEXT NOT NULL" + ", "
      + "domain TEXT" + ", "
      + "string_value TEXT"
      + ");";
  public static final String V1_CREATE_INDEX_EXPERIMENTS = "CREATE INDEX "
      + "experiments_name_index ON experiments (exp_name)";
  /**
   * Composite index with domain before prop_name, so it also serves queries that filter on domain
   * alone.
   */
  public static final String V1_CREATE_INDEX_PROPERTIES = "CREATE INDEX "
      + "properties_name_index ON properties (domain, prop_name)";

  public ExperimentDatabase(Context context) {
    super(context);
  }

  @Override
  protected SQLiteOpenHelper createHelper(Context context) {
    // Null selects the default cursor factory.
    return new ExperimentDatabaseHelper(this, context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Returns the list of experiments from local database.
   */
  public Collection<Experiment> readExperiments() {
    // Variants are cached by row id so that several property rows of one variant build a single
    // Variant object; for example, three property rows with variant id 5 create one Variant
    // holding three properties.
    Map<Long, Variant> variants = new HashMap<Long, Variant>();
    // Keyed by experiment name, which is also what variant records store in experiment_id; if two
    // records share a name, the last one read replaces the earlier one.
    Map<String, Experiment> experiments = new HashMap<String, Experiment>();
    for (ExperimentRecord expRecord : query(ExperimentRecord.PROTO, null, null).getAll()) {
      Experiment experiment = new Experiment();
      // Status is stored as an ordinal, so reordering the ExperimentStatus constants changes the
      // meaning of saved rows, and an ordinal outside the enum's range throws
      // ArrayIndexOutOfBoundsException.
      experiment.setStatus(ExperimentStatus.values()[expRecord.status]);
      experiment.setName(expRecord.name);
      experiment.setAssignedVariantName(expRecord.assignedVariantName);
      experiment.setOverriddenVariantName(expRecord.overriddenVariantName);
      experiments.put(expRecord.name, experiment);
    }
    for (PropertyRecord propRecord : query(PropertyRecord.PROTO, null, null).getAll()) {
      Variant variant = variants.get(propRecord.variant.id);
      if (variant == null) {
        variant = new Variant(propRecord.variant.name);
        try {
          variant.setJson(new JSONObject(propRecord.variant.json));
        } catch (JSONException e) {
        }
        // A variant whose experiment name matches no experiment is still cached and still collects
        // its properties, but it is attached to no experiment.
        Experiment e = experiments.get(propRecord.variant.experiment_id);
        if (e != null) {
          e.addVariant(variant);
        }
        variants.put(propRecord.variant.id, variant);
      }
      variant.putProperty(new PropertyKey(propRecord.domain, propRecord.name),
          propRecord.stringValue);
    }
    // Read-only view over the map values; iteration order follows the HashMap, not the stored row
    // order.
    return Collections.unmodifiableCollection(experiments.values());
  }

  /**
   * Stores the list of experiments in the local database. The operation is performed in a single
   * transaction. The previous list of experiments will be cleared out.
   */
  public void storeAllExperiments(Collection<Experiment> experiments) {
    // All records are built before the transaction starts, so a failure while reading the
    // Experiment objects leaves the database untouched.
    Collection<PropertyRecord> propertyRecords = new ArrayList<PropertyRecord>();
    Collection<ExperimentRecord> experimentRecords = new ArrayList<ExperimentRecord>();
    Collection<VariantRecord> variantRecords = new ArrayList<VariantRecord>();
    for (Experiment exp : experiments) {
      ExperimentRecord expRecord = populateExperimentRecord(exp, null);
      experimentRecords.add(expRecord);
      for (Variant var : exp.getVariants().values()) {
        VariantRecord varRecord = new VariantRecord();
        varRecord.name = var.getName();
        // Links the variant to its experiment by name, the key that readExperiments later matches
        // on.
        varRecord.experiment_id = expRecord.name;
        varRecord.json = var.getJson().toString();
        variantRecords.add(varRecord);
        for (Map.Entry<PropertyKey, String> prop : var.getProperties()) {
          PropertyRecord propRecord = new PropertyRecord();
          propRecord.domain = prop.getKey().domain;
          propRecord.name = prop.getKey().name;
          // The property keeps a reference to the VariantRecord object, and the many-to-one
          // variant_id column ties it to that variant's row.
          propRecord.variant = varRecord;
          propRecord.stringValue = prop.getValue();
          propertyRecords.add(propRecord);
        }
      }
    }

    SQLiteDatabase database = getWritableDatabase();
    // If any step throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // the previously stored experiments survive intact.
    database.beginTransaction();
    try {
      clearExperimentsInTx();
      // Parents are persisted before children: experiments, then variants, then the properties
      // that refer to those variants.
      persistAll(experimentRecords);
      persistAll(variantRecords);
      persistAll(propertyRecords);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * When an existing record is passed in, it is filled so that its _id is kept and update writes
   * the same row; when null is passed, a fresh record is created for insertion.
   */
  private ExperimentRecord populateExperimentRecord(Experiment exp, ExperimentRecord rec) {
    if (rec == null) {
      rec = new ExperimentRecord();
    }
    rec.name = exp.getName();
    rec.status = exp.getStatus().ordinal();
    rec.assignedVariantName = exp.getAssignedVariantName();
    rec.overriddenVariantName = exp.getOverriddenVariantName();
    return rec;
  }

  /**
   * Follows the same reuse rule as populateExperimentRecord; experiment_id is set to the
   * experiment name, as storeAllExperiments does.
   */
  private VariantRecord populateVariantRecord(Experiment exp, Variant var, VariantRecord rec) {
    if (rec == null) {
      rec = new VariantRecord();
    }
    rec.json = var.getJson().toString();
    rec.name = var.getName();
    rec.experiment_id = exp.getName();
    return rec;
  }

  /**
   * Removes all experiments, variants, and properties from the local database.
   */
  public void clearExperiments() {
    SQLiteDatabase database = getWritableDatabase();
    database.beginTransaction();
    try {
      clearExperimentsInTx();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Deletes referring rows first: properties, then variants, then experiments. The caller must
   * already hold a transaction, as clearExperiments and storeAllExperiments do.
   */
  private void clearExperimentsInTx() {
    delete(PropertyRecord.PROTO, null, null);
    delete(VariantRecord.PROTO, null, null);
    delete(ExperimentRecord.PROTO, null, null);
  }

  /**
   * Updates the fields of an experiment in the local database. The update will fail if this is a
   * new experiment or an existing experiment name has changed.
   */
  public void updateExperiment(Experiment exp) {
    // Finds the row by experiment name and takes the first match; when there is no match, nothing
    // is written.
    ExperimentRecord expRecord = query(ExperimentRecord.PROTO, "exp_name=?",
        new String[]{exp.getName()}, null).getFirst();
    if (expRecord != null) {
      populateExperimentRecord(exp, expRecord);
      update(expRecord);
    } else {
      new StringBuilder("Couldn't find experiment ").append(exp.getName());
    }
  }

  /**
   * Updates the fields of a variant in the local database. The update will fail if no variant with
   * the same name exists.
   */
  public void updateVariant(Experiment exp, Variant var) {
    // The lookup filters on variant_name only, and the first row returned with that name is the
    // one rewritten.
    VariantRecord varRecord = query(VariantRecord.PROTO, "variant_name=?",
        new String[]{var.getName()}, null).getFirst();
    if (varRecord != null) {
      populateVariantRecord(exp, var, varRecord);
      update(varRecord);
    } else {
      new StringBuilder("Couldn't find experiment ").append(var.getName());
    }
  }
}
