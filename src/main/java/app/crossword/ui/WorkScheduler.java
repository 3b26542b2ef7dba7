/*
 * Builds and enqueues WorkManager chains that read, generate and lay out crosswords. The reader
 * and setup paths attach a group of three creators (SpaceCreator, ImageCreator, EditTextCreator),
 * which resetWorks rebuilds before each use. When setup is unfinished or settings have changed,
 * part of the chain first waits on the settings' own work continuation. Progress is set to 25 for
 * chains that include the creators and to 68.75 for the generator-only and crossword-creator-only
 * chains. Ids of tracked requests are kept so that cancelAll can detach activity observers before
 * cancelling.
 */
package app.crossword.ui;

import model.CrosswordFiller;
import model.GameState;

import androidx.work.Data;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.controller.works.CrosswordCreator;
import jalrotec.alvolia.controller.works.CrosswordReader;
import jalrotec.alvolia.controller.works.DescriptionCreator;
import jalrotec.alvolia.controller.works.EditTextCreator;
import jalrotec.alvolia.controller.works.Generator;
import jalrotec.alvolia.controller.works.ImageCreator;
import jalrotec.alvolia.controller.works.LanguageSetter;
import jalrotec.alvolia.controller.works.SpaceCreator;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;

public class WorkScheduler {
    public interface WorkHost {
        MainActivity getActivity();

        CrosswordFiller getSettings();

        boolean isSetupDone();

        GameState getState();

        boolean isRestoringState();

        CrosswordReader getCrosswordReader();

        void setProgress(float progressVal);
    }

    private final WorkHost host;
    private final WorkManager workManager;
    /**
     * Raw lists of the current creator requests and of the ids tracked for cancelAll; resetWorks
     * empties both.
     */
    private final List works = new ArrayList<>();
    private final List workIds = new ArrayList<>();

    public WorkScheduler(MainActivity fragmentHost) {
        this.host = fragmentHost;
        workManager = WorkManager.getInstance(fragmentHost.getApplicationContext());
    }

    /**
     * The creator group is attached to the reader request alone. creatorChain is taken before
     * readerChain may be combined with the settings continuation.
     */
    private synchronized void enqueueWork(
        OneTimeWorkRequest request) {
        WorkContinuation readerChain = workManager.beginWith(request);
        resetWorks();
        WorkContinuation creatorChain = readerChain.then(works);
        if (!host.isSetupDone()) {
            // Run after the settings work when setup is not finished yet
            readerChain = WorkContinuation.combine(
                Arrays.asList(host.getSettings().getWorkContinuation(),
                              readerChain));
        }

        OneTimeWorkRequest crosswordCreatorRequest =
            createCrosswordCreatorRequest();
        host.setProgress(25f);
        creatorChain.enqueue();
        // With no crossword creator (the host is restoring state, or the reader fills after
        // completion), only the reader chain is enqueued, and no description runs on this path.
        if (crosswordCreatorRequest != null) {
            readerChain.then(crosswordCreatorRequest)
                .then(createDescriptionRequest()).enqueue();
        } else {
            readerChain.enqueue();
        }
    }

    /**
     * Returns null when the host is restoring state or the reader asks to fill after completion.
     * Otherwise it returns a CrosswordCreator tagged with its class name, with both input flags
     * set to false.
     */
    private OneTimeWorkRequest createCrosswordCreatorRequest() {
        boolean fillAfterCompletion =
            false;
        if (host.getCrosswordReader() != null) {
            fillAfterCompletion = host.getCrosswordReader().isFillAfterCompletion();
        }
        if (!host.isRestoringState() && !fillAfterCompletion) {
            Data data =
                new Data.Builder()
                    .putBoolean(
                        "isRestored",
                        false)
                    .putBoolean(
                        "fillAfterCompletion",
                        false)
                    .build();
            return
                new OneTimeWorkRequest.Builder(
                    CrosswordCreator.class)
                    .setInputData(data)
                    .addTag(CrosswordCreator.class.toString())
                    .build();
        }
        return null;
    }

    private OneTimeWorkRequest createGeneratorRequest() {
        Data data = new Data.Builder().build();
        OneTimeWorkRequest request =
            new OneTimeWorkRequest.Builder(
                Generator.class)
                .setInputData(data)
                .addTag(Generator.class.toString())
                .build();
        // The generator's id is tracked so cancelAll can detach observers from it.
        UUID id = request.getId();
        workIds.add(id);
        return request;
    }

    /**
     * Each creator is tagged with its class's toString, the same tag cancelAllByTag uses. If a
     * build fails, the failure is recorded and that creator is left out of works.
     */
    private synchronized void addCreator(Class clazz) {
        try {
            OneTimeWorkRequest creator =
                new OneTimeWorkRequest.Builder(
                    clazz)
                    .addTag(clazz.toString())
                    .build();
            UUID creatorId = creator.getId();
            workIds.add(creatorId);
            works.add(creator);
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both lists are emptied first, so the ids tracked afterwards are only the three new creators
     * and whatever is added after this call.
     */
    private void resetWorks() {
        works.clear();
        workIds.clear();
        addCreator(SpaceCreator.class);
        addCreator(ImageCreator.class);
        addCreator(EditTextCreator.class);
    }

    /**
     * The three creators are enqueued as independent requests with no prerequisite.
     */
    public synchronized void startCreators() {
        resetWorks();
        workManager.enqueue(works);
    }

    public synchronized void enqueueWithDescription(
        OneTimeWorkRequest request) {
        WorkContinuation readerChain = workManager.beginWith(request);
        resetWorks();
        WorkContinuation creatorChain = readerChain.then(works);
        WorkContinuation start;
        // Unlike enqueueWork, this waits on the settings work only when the state says settings
        // changed, and it clears that flag once the chain is enqueued.
        if (!host.getState().isSettingsChanged()) {
            start = readerChain;
        } else {
            start = WorkContinuation.combine(
                Arrays.asList(host.getSettings().getWorkContinuation(),
                              readerChain));
        }
        host.setProgress(25f);
        creatorChain.enqueue();
        OneTimeWorkRequest descriptionRequest =
            createDescriptionRequest();
        if (host.getState().isSettingsChanged()) {
            start
                .then(descriptionRequest)
                .enqueue();
            host.getState().setSettingsChanged(false);
        } else
            readerChain.then(descriptionRequest)
                .enqueue();
    }

    public synchronized OneTimeWorkRequest createDescriptionRequest() {
        return
            new OneTimeWorkRequest.Builder(
                DescriptionCreator.class)
                .addTag(DescriptionCreator.class.toString())
                .build();
    }

    /**
     * The reader input asks for the crossword schema and passes the path and crossword name from
     * the game state; the request then goes through enqueueWork.
     */
    public void scheduleReaderWork() {
        Data data =
            new Data.Builder()
                .putBoolean(
                    "loadCWSchema",
                    true)
                .putString(
                    "crosswordsPath",
                    host.getState().getCrosswordsPath())
                .putString("name",
                   host.getState().getName())
                .build();
        OneTimeWorkRequest request =
            new OneTimeWorkRequest.Builder(
                CrosswordReader.class)
                .setInputData(data)
                .addTag(CrosswordReader.class.toString())
                .build();
        enqueueWork(request);
    }

    public void startSetupWorks() {
        // Reset first, so that workIds keeps the generator's id.
        resetWorks();
        OneTimeWorkRequest generatorRequest =
            createGeneratorRequest();

        WorkContinuation start;
        // With setup unfinished, the generator starts only after the settings continuation. The
        // creators follow the generator, and the description follows all three creators.
        if (host.isSetupDone()) {
            start =
                workManager.beginWith(generatorRequest);
        } else {
            start =
                host.getSettings().getWorkContinuation().then(generatorRequest);
        }
        WorkContinuation creatorChain = start.then(works);
        host.setProgress(25f);
        creatorChain
            .then(createDescriptionRequest())
            .enqueue();
    }

    public void startGeneratorOnly() {
        OneTimeWorkRequest generatorRequest =
            createGeneratorRequest();
        // Skips the creators, so progress starts further along, at 68.75.
        host.setProgress(68.75f);
        workManager.beginWith(generatorRequest)
            .then(createDescriptionRequest())
            .enqueue();
    }

    public WorkManager getWorkManager() {
        return workManager;
    }

    public void enqueueCrosswordCreator() {
        OneTimeWorkRequest crosswordCreatorRequest =
            createCrosswordCreatorRequest();
        // When no crossword creator is built, nothing is enqueued and progress is left as it was.
        if (crosswordCreatorRequest != null) {
            host.setProgress(68.75f);
            workManager.beginWith(crosswordCreatorRequest)
                .then(createDescriptionRequest())
                .enqueue();
        }
    }

    /**
     * Observers owned by the activity are removed only for ids still in workIds. cancelAllWork
     * then cancels every unfinished request of the app, not just these, and pruneWork drops the
     * records of finished work.
     */
    public void cancelAll() {
        for (Object id : workIds) {
            if (workManager.getWorkInfoByIdLiveData((UUID) id)
                    .hasObservers()) {
                workManager.getWorkInfoByIdLiveData((UUID) id)
                    .removeObservers(host.getActivity());
            }
        }
        workManager.cancelAllWork();
        workManager.pruneWork();
    }

    /**
     * Passes 500 under the key getInterval and tags the request ls, a tag that cancelAllByTag does
     * not cancel.
     */
    public void scheduleLanguageSetter() {
        Data data =
            new Data.Builder().putInt("getInterval",
                                    500)
                .build();
        OneTimeWorkRequest request =
            new OneTimeWorkRequest.Builder(
                LanguageSetter.class)
                .addTag("ls")
                .setInputData(data)
                .build();
        workManager.enqueue(request);
    }

    /**
     * These tags match those set at build time through Class.toString, so each worker type listed
     * is cancelled wherever it was enqueued.
     */
    public void cancelAllByTag() {
        workManager.cancelAllWorkByTag(CrosswordReader.class.toString());
        workManager.cancelAllWorkByTag(CrosswordCreator.class.toString());
        workManager.cancelAllWorkByTag(EditTextCreator.class.toString());
        workManager.cancelAllWorkByTag(SpaceCreator.class.toString());
        workManager.cancelAllWorkByTag(ImageCreator.class.toString());
        workManager.cancelAllWorkByTag(DescriptionCreator.class.toString());
        workManager.cancelAllWorkByTag(Generator.class.toString());
    }
}
