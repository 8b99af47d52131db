/*
 * Drives the on-screen panel for one selected train: it loads a UI layout, keeps the camera
 * centred on the train, shows the train's income per minute and turns button clicks into mode
 * changes on the view map. setTrain must run before start, because refreshTip reads the train
 * without a null check. Touch input is wired by resetTrain and startQuestion, which each clear the
 * touch manager and register only the widgets that should respond. compute then polls the buttons
 * once per frame and acts on at most one click.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.Vector;
import com.telrafen.splash.Button;
import com.telrafen.splash.Layout;
import com.telrafen.splash.Splash;
import com.telrafen.splash.SplashContext;
import com.telrafen.splash.SplashFactory;
import com.telrafen.splash.Text;
import com.telrafen.splash.TouchListener;
import com.telrafen.system.Utils;

public class ModeTrainViewer implements Mode, TouchListener //按鈕方式交互
{
    /**
     * When true, compute recentres the view on the train each frame. A drag clears it; a tap on a
     * train, next or previous sets it again.
     */
    private boolean follow;
    private Train train;

    private Game game;
    private ViewMap viewmap;

    private SplashContext splash_context;
    private Splash splash;

    private Text tip;

    private Button button_exit;
    private Button button_conf;
    private Button button_map;
    private Button button_previous;
    private Button button_next;
    private Button button_delete;
    private Button button_starttrain;

    private Button yes;
    private Button no;

    private Layout viewer;
    private Layout question;
    private Layout starttrain;

    /**
     * Scratch vectors reused by every tap to receive the camera ray from screenToWorld.
     */
    private Vector temp;
    private Vector temp2;

    /**
     * Counts down to the next income refresh and is rearmed with 2000 in refreshTip.
     */
    private Timer refresh_tip;

    /**
     * Set when the player starts a ghost train from this panel and never cleared in this class.
     */
    private boolean tried_once;

    //以下downcast產生實體子類別
    public ModeTrainViewer(Game g, ViewMap vm)
    {
        game = g;
        viewmap = vm;
        splash_context = game.getSplashContext();
        // HD devices load a separate layout file, so both files must define the widget names
        // looked up below.
        if(g.isHD())
        	splash = new SplashFactory(splash_context, game.getImagePool()
    				, game.getLanguage()).load("ui/modetrainviewer_hd.sp");
        else
        splash = new SplashFactory(splash_context, game.getImagePool()
				, game.getLanguage()).load("ui/modetrainviewer.sp"); //root Layout

        // Each lookup is cast to the expected widget type, so a name bound to another widget type
        // in the layout throws a ClassCastException here.
        tip = (Text)splash.get("tip");

        button_exit = (Button)splash.get("exit");
        button_conf = (Button)splash.get("conf");
        button_map = (Button)splash.get("map");
        button_previous = (Button)splash.get("previous");
        button_next = (Button)splash.get("next");
        button_delete = (Button)splash.get("delete");
        button_starttrain = (Button)splash.get("button_startrain");

        yes = (Button)splash.get("yes");
        no = (Button)splash.get("no");

        viewer = (Layout)splash.get("viewer"); //取得viewer子元素
        question = (Layout)splash.get("question");
        starttrain = (Layout)splash.get("starttrain");

        temp = new Vector();
        temp2 = new Vector();

        refresh_tip = new Timer();

        tried_once = false;
    }

    public void setTrain(Train t)
    {
        // Only stores the train and rebuilds the listeners; showing the viewer layout is left to
        // start.
        train = t;
        resetTrain();
        refreshTip();
    }

    public void refreshTip()
    {
        int inc = train.getIncome();
        // A negative income picks the cost wording and anything else the net wording, and the
        // number keeps its sign. For example, -40 yields the traincosts text, then -40, then the
        // perminute text, joined.
        if(inc < 0)
            tip.setText(Utils.strcat(game.getTranslation("traincosts") , Utils.int2str(inc) , game.getTranslation("perminute")));
        else
            tip.setText(Utils.strcat(game.getTranslation("trainnets") , Utils.int2str(inc) , game.getTranslation("perminute")));

        // Rearming here also restarts the wait when refreshTip is called by hand, so the next
        // timed refresh comes a full interval later.
        refresh_tip.reset(2000.0f);
    }

    public void startViewer()
    {
        viewer.show();
        question.hide();

        // Returning from the question through no turns following back on and restores the full
        // button listener set.
        follow = true;
        resetTrain();
        refreshTip();
    }

    @Override
    public void start()
    {
        startViewer();
    }

    public void startQuestion()
    {
        viewer.hide();
        question.show();

        // Only yes and no are registered now, so the other buttons and the camera controller stop
        // receiving touches until startViewer or resetTrain runs.
        game.getTouchManager().resetListeners();
        game.getTouchManager().addTouchListener(yes);
        game.getTouchManager().addTouchListener(no);
    }

    public void resetTrain()
    {
        // Without a train this does nothing, leaving the previous listeners in place.
        if(train != null)
        {
            game.getTouchManager().resetListeners();
            game.getTouchManager().addTouchListener(button_exit);
            game.getTouchManager().addTouchListener(button_conf);
            game.getTouchManager().addTouchListener(button_map);
            game.getTouchManager().addTouchListener(button_previous);
            game.getTouchManager().addTouchListener(button_next);
            game.getTouchManager().addTouchListener(button_delete);
            // The start layout is shown and its button registered only for ghost trains.
            if(train.isGhost())
            {
                starttrain.show();
                game.getTouchManager().addTouchListener(button_starttrain);
            }
            else
            {
                starttrain.hide();
            }
            // The mode itself receives taps and drags, and the camera controller gets both touch
            // and gesture events.
            game.getTouchManager().addTouchListener(this);
            game.getTouchManager().addTouchListener(viewmap.getCameraController());
            game.getTouchManager().addGestureListner(viewmap.getCameraController());
        }
    }

    @Override
    public void stop()
    {
    }
    
    public boolean hasBeenTriedOnce()
    {
        return tried_once;
    }

    //實作interface
    @Override
    public boolean tap(float start_x, float start_y)
    {
        // Converts the tap into a world-space ray stored in temp and temp2, which both pickers
        // then test.
        game.getViewMap().getCamera().screenToWorld(temp, temp2, start_x, start_y);

        // Trains take priority over buildings. When no train is hit, the building pick result,
        // null or not, goes to selectBuilding.
        Train t = game.getTrainManager().pick(temp, temp2);
        if(t != null)
        {
            game.getSoundManager().playButton();
            follow = true;
            viewmap.setModeTrainViewer(t);
        }
        else
        {
            Building b = game.getBuildingManager().pick(temp, temp2);
            game.getBuildingManager().selectBuilding(b);
        }

        // Returns true whether or not anything was picked.
        return true;
    }

    @Override
    public boolean drag_start(float start_x, float start_y)
    {
        // Clearing follow stops compute's lookAt from undoing the user's pan on the next frame.
        follow = false;

        return false;
    }

    @Override
    public void drag(float start_x, float start_y, float dx, float dy)
    {
    }

    @Override
    public void drag_end(float end_x, float end_y)
    {
    }

    @Override
    public void compute(double time, float dtime)
    {
        if(train != null)
        {
            if(follow)
            {
                Vector pos = train.getCenterPos();
                // Only the x and z of the train centre are passed to lookAt.
                game.getViewMap().lookAt(pos.x(), pos.z());
            }

            //refresh tip
            if(refresh_tip.isTriggered(dtime))
                refreshTip();

            // Button visibility is reapplied every frame from the train's destroyed state.
            if(train.isDestroyed()) //when destroyed hide buttons
            {
                button_conf.hide();
                button_delete.hide();
                button_map.hide();
            }
            else
            {
                button_conf.show();
                button_delete.show();
                button_map.show();
            }

            //usual operations
            if(button_exit.validateClicked())
            {
                // The checks form an else-if chain, so at most one button action runs per frame,
                // tested in order from exit down to start.
                game.getSoundManager().playButton2();
                viewmap.setModeEye();
            }
            else if(button_conf.validateClicked())
            {
                game.getSoundManager().playButton();
                viewmap.setModeTrainConfig(train, false);
            }
            else if(button_map.validateClicked())
            {
                game.getSoundManager().playButton();
                viewmap.setModeRouteEditor(train, false);
            }
            else if(button_next.validateClicked())
            {
                game.getSoundManager().playButton();
                follow = true;
                Train t = game.getTrainManager().getNextTrain(train);
                // A null result leaves the view on the current train; follow has already been set
                // either way.
                if(t != null)
                    viewmap.setModeTrainViewer(t);
            }
            else if(button_previous.validateClicked())
            {
                game.getSoundManager().playButton();
                follow = true;
                Train t = game.getTrainManager().getPreviousTrain(train);
                if(t != null)
                    viewmap.setModeTrainViewer(t);
            }
            else if(button_delete.validateClicked())
            {
                game.getSoundManager().playButton();
                // Delete only opens the confirmation; the train is removed after yes.
                startQuestion();
            }
            else if(yes.validateClicked())
            {
                game.getSoundManager().playButton();
                // The train is deleted before the view switches to eye mode.
                game.getTrainManager().deleteTrain(train);
                viewmap.setModeEye();
            }
            else if(no.validateClicked())
            {
                game.getSoundManager().playButton2();
                startViewer();
            }
            else if(button_starttrain.validateClicked())
            {
                game.getSoundManager().playButton();
                // Un-ghosting commits the train, and tried_once lets callers see through
                // hasBeenTriedOnce that this happened.
                train.unGhost();
                starttrain.hide();
                viewmap.setModeEye();
                tried_once = true;
            }
        }
    }

    @Override
    public void draw(int width, int height, float dtime)
    {
    }

    @Override
    public void draw2D(int width, int height, float dtime)
    {
        // The layout is recomputed every frame from the current size, context first, then the
        // splash tree, and drawing is bracketed by bind and unbind.
        splash_context.layout(0.0f, 0.0f, width, height);
        splash.layout(splash_context, 0.0f, 0.0f, width, height);
        splash_context.bind();
        splash.draw(splash_context, dtime);
        splash_context.unbind();
    }
}
