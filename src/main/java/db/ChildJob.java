/*
 * A Job with one callback that receives a ParentJob.
 */
package db;

public interface ChildJob extends Job {
   void parentCancelled(ParentJob value);
}
