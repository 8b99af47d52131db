/*
 * Steps the game calls to set up and run a mission: textures, meshes, map, money, per-frame checks
 * and an optional initial save.
 */
package com.telrafen.game.engine;

import com.telrafen.mermaid.IndexBuffer;
import com.telrafen.mermaid.VertexBuffer;

public interface Scenario {

	public void initScenario(Game game);
	public void loadTextures();
	public void createMeshes(VertexBuffer vb_building, IndexBuffer ib_building,
			VertexBuffer vb_map, IndexBuffer ib_map);
	public void load();
	public void start();
	public void initMoney();
	public void compute(float dtime);
	public String getInitSaveGame();
}
