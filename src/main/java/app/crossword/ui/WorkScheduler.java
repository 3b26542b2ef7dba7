package app.crossword.ui;

import app.crossword.model.CrosswordFiller;
import app.crossword.model.GameState;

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

import q2.j0_2;
import q2.l0_2;
import q2.w_2;

/**
 * Builds the worker requests and runs them as chains. Each request is tagged with its worker's
 * class name so cancelAllByTag can cancel it.
 */
public class WorkScheduler {
    public interface WorkHost {
        MainActivity getActivity();

        CrosswordFiller getSettings();

        boolean isSetupDone();

        GameState getState();

        boolean isCrosswordLoaded();

        CrosswordReader getCrossword();

        void setProgress(float progressVal);
    }

    private final WorkHost host;
    private final l0_2 workManager;
    /**
     * Both lists are rebuilt by resetWorks. workIds also gains generator ids created later.
     */
    private final List works = new ArrayList<>();
    private final List workIds = new ArrayList<>();

    public WorkScheduler(MainActivity fragmentHost) {
        this.host = fragmentHost;
        workManager = l0_2.g(fragmentHost.getApplicationContext());
    }

    /**
     * The creator group is attached to the reader request alone. inp3 is taken before inp2 may be
     * combined with the settings continuation.
     */
    private synchronized void enqueueWork(
        w_2 request) {
        j0_2 inp2 = workManager.b(request);
        // Must run before works is passed on, or the list would hold requests from an earlier
        // call.
        resetWorks();
        j0_2 inp3 = inp2.d(works);
        if (!host.isSetupDone()) {
            // Run after the settings work when setup is not finished yet
            inp2 = j0_2.a(
                Arrays.asList(host.getSettings().getWorkContinuation(),
                              inp2));
        }

        w_2 crosswordCreatorRequest =
            createCrosswordCreatorRequest();
        host.setProgress(25f);
        inp3.c();
        // A crossword creator and a description follow the reader only when a creator request is
        // returned.
        if (crosswordCreatorRequest != null) {
            inp2.e(crosswordCreatorRequest)
                .e(createDescriptionRequest()).c();
        } else {
            inp2.c();
        }
    }

    /**
     * Returns null when a crossword is already loaded or the reader fills after completion.
     * Callers then skip the creator.
     */
    private w_2 createCrosswordCreatorRequest() {
        boolean fillAfterCompletion =
            false;
        if (host.getCrossword() != null) {
            fillAfterCompletion = host.getCrossword().isFillAfterCompletion();
        }
        if (!host.isCrosswordLoaded() && !fillAfterCompletion) {
            Data data0 =
                new Data.Builder()
                    .putBoolean(
                        "isRestored",
                        false)
                    .putBoolean(
                        "fillAfterCompletion",
                        false)
                    .build();
            w_2 request2 =
                new w_2.a_2(
                    CrosswordCreator.class)
                    .k(data0)
                    .a(CrosswordCreator.class.toString())
                    .b();
            return request2;
        }
        return null;
    }

    private w_2 createGeneratorRequest() {
        Data data0 = new Data.Builder().build();
        w_2 request2 =
            new w_2.a_2(
                Generator.class)
                .k(data0)
                .a(Generator.class.toString())
                .b();
        UUID id2 = request2.a();
        workIds.add(id2);
        return request2;
    }

    /**
     * On failure the class is left out of works and workIds.
     */
    private synchronized void addCreator(Class clazz) {
        try {
            w_2 creator =
                new w_2.a_2(
                    clazz)
                    .a(clazz.toString())
                    .b();
            UUID creatorId = creator.a();
            workIds.add(creatorId);
            works.add(creator);
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Always the same three creators, in this order.
     */
    private void resetWorks() {
        works.clear();
        workIds.clear();
        addCreator(SpaceCreator.class);
        addCreator(ImageCreator.class);
        addCreator(EditTextCreator.class);
    }

    public synchronized void startCreators() {
        resetWorks();
        workManager.e(works);
    }

    public synchronized void enqueueWithDescription(
        w_2 request) {
        j0_2 inp2 = workManager.b(request);
        resetWorks();
        j0_2 inp3 = inp2.d(works);
        j0_2 start;
        if (!host.getState().isSettingsChanged()) {
            start = inp2;
        } else {
            // After a settings change, the description follows the combined start rather than the
            // request alone.
            start = j0_2.a(
                Arrays.asList(host.getSettings().getWorkContinuation(),
                              inp2));
        }
        host.setProgress(25f);
        inp3.c();
        w_2 descriptionRequest =
            createDescriptionRequest();
        if (host.getState().isSettingsChanged()) {
            start
                .e(descriptionRequest)
                .c();
            // Cleared only after enqueuing, so the next call takes the plain path.
            host.getState().setSettingsChanged(false);
        } else
            inp2.e(descriptionRequest)
                .c();
    }

    public synchronized w_2 createDescriptionRequest() {
        w_2 dr =
            new w_2.a_2(
                DescriptionCreator.class)
                .a(DescriptionCreator.class.toString())
                .b();
        return dr;
    }

    public void scheduleReaderWork() {
        Data data0 =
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
        w_2 request2 =
            new w_2.a_2(
                CrosswordReader.class)
                .k(data0)
                .a(CrosswordReader.class.toString())
                .b();
        enqueueWork(request2);
    }

    public void startSetupWorks() {
        // Without finished setup, the generator runs after the settings continuation.
        w_2 generatorRequest =
            createGeneratorRequest();

        j0_2 start;
        if (host.isSetupDone()) {
            start =
                workManager.b(generatorRequest);
        } else {
            start =
                host.getSettings().getWorkContinuation().e(generatorRequest);
        }
        resetWorks();
        j0_2 inp2 = start.d(works);
        host.setProgress(25f);
        inp2
            .e(createDescriptionRequest())
            .c();
    }

    public void startGeneratorOnly() {
        w_2 generatorRequest =
            createGeneratorRequest();
        // Progress starts at 68.75 here, while the full chains start at 25.
        host.setProgress(68.75f);
        workManager.b(generatorRequest)
            .e(createDescriptionRequest())
            .c();
    }

    public l0_2 getWorkManager() {
        return workManager;
    }

    public void enqueueCrosswordCreator() {
        w_2 crosswordCreatorRequest =
            createCrosswordCreatorRequest();
        if (crosswordCreatorRequest != null) {
            host.setProgress(68.75f);
            workManager.b(crosswordCreatorRequest)
                .e(createDescriptionRequest())
                .c();
        }
    }

    public void cancelAll() {
        // Only ids still listed in workIds are checked.
        for (Object id : workIds) {
            if (workManager.i((UUID) id)
                    .i()) {
                workManager.i((UUID) id)
                    .p(host.getActivity());
            }
        }
        workManager.c();
        workManager.k();
    }

    public void scheduleLanguageSetter() {
        // Tagged "ls" rather than with the class name, so cancelAllByTag leaves it running.
        Data data0 =
            new Data.Builder().putInt("getInterval",
                                    500)
                .build();
        w_2 request =
            new w_2.a_2(
                LanguageSetter.class)
                .a("ls")
                .k(data0)
                .b();
        workManager.f(request);
    }

    /**
     * Cancels every class-name tag used above; "ls" is not among them.
     */
    public void cancelAllByTag() {
        workManager.d(CrosswordReader.class.toString());
        workManager.d(CrosswordCreator.class.toString());
        workManager.d(EditTextCreator.class.toString());
        workManager.d(SpaceCreator.class.toString());
        workManager.d(ImageCreator.class.toString());
        workManager.d(DescriptionCreator.class.toString());
        workManager.d(Generator.class.toString());
    }
}
