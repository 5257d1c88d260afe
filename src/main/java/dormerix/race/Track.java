/*
 * Builds a closed loop of track nodes from pieces read off a stream, then answers position, speed
 * and view queries against that loop. deserialize reads the pieces and calls buildFromPieces. That
 * method lays straight runs, one-degree arc steps and a closing Bezier, links the last node back
 * to the first, and computes each node's velocity factor and three quarter markers. locate and
 * sampleVelocityFactor map a distance along the loop plus a lateral offset to a world position.
 * buildRenderList writes view-space coordinates into nodes and scene objects, and findSegment and
 * intersectRay read those coordinates, so they depend on a prior buildRenderList call.
 */
package dormerix.race;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Track {



	public static boolean dirty = false;
	
	public long lapDistance = 0;
	public int nodeCount = 0;
	public int[] segmentIndices = null;
	public int sectorCount;
	/**
	 * Distances at one third and two thirds of the lap, written only by setLapDistance.
	 */
	public long sectorMarks[] = new long[2];
	/**
	 * Head of the node chain; once built, the chain closes so that the last node's next is this
	 * node and this node's prev is the last.
	 */
	public TrackNode firstNode;
	/**
	 * Search entry points, each three nodes before the first node lying past a quarter, half or
	 * three quarters of loopLength, so a forward search never starts past its target.
	 */
	private TrackNode quarterNode;
	private TrackNode halfNode;
	private TrackNode threeQuarterNode;
	/**
	 * Distance around the whole loop, in the same 4096-per-unit fixed point as node distances.
	 */
	public long loopLength;

	private TrackPiece[] pieces;

	/**
	 * Pitch from the last locate call; buildRenderList reads it right after locating.
	 */
	private long pitchAngle = 0L;
	/**
	 * 4096000 is a sentinel meaning no pitch has been smoothed yet; otherwise it holds an angle
	 * kept in [0, 1474560).
	 */
	public long smoothedPitch = 4096000L;
	private Vector3 position = new Vector3();
	private Vector2 heading = new Vector2();
	/**
	 * Pieces met while walking visible nodes, in walk order; a piece is added whenever it differs
	 * from the previous node's piece.
	 */
	private Vector visiblePieces = new Vector(3, 2);
	private Matrix2 viewMatrix = new Matrix2();
	private Vector2 scratch = new Vector2();
	private Vector2 result = new Vector2();
	private Vector3 origin = new Vector3();
	private Matrix2 rotation = new Matrix2();
	/**
	 * Spacing in whole units between nodes on straight pieces.
	 */
	private static long stepSize = 50;
	/**
	 * One degree in fixed point; arcs advance by this angle per node.
	 */
	private static long unitScale = 4096L;
	public static int lastTrackIndex = -1;
	
	/**
	 * Rebuilt on every buildRenderList call: the passed entities first, then every object of each
	 * visible piece.
	 */
	public Vector drawables = new Vector();
	/**
	 * Previous camera heading; createStartNode sets it to -409600 so the first frame skips heading
	 * smoothing.
	 */
	public Vector2 prevHeading = new Vector2();

	public Track() {
		this.firstNode = null;
	}

	/**
	 * Finds the node at or before distance yPos, writes the interpolated 3D position offset
	 * sideways by 150 * roadPos into pos, writes the normalized xz direction of that segment into
	 * dir, and updates pitchAngle. Returns null when no such node exists.
	 */
	public final TrackNode locate(long yPos, long roadPos, TrackNode from, Vector3 pos, Vector2 dir) {

		TrackNode node = from;
		// With no start node given, the search begins at a quarter marker; the 204800 (50 units)
		// margin lets a position slightly past a quarter still start from the earlier marker.
		// Example: loopLength 4096000, yPos 1200000 is below 1024000 + 204800, so the search
		// starts at firstNode.
		if (from == null) {
			// start the search at the nearest quarter marker of the loop
			if (yPos < this.loopLength / 4L + 204800L) {
				node = this.firstNode;
			} else if (yPos < this.loopLength / 2L + 204800L) {
				node = this.quarterNode;
			} else if (yPos < 3L * this.loopLength / 4L + 204800L) {
				node = this.halfNode;
			} else {
				node = this.threeQuarterNode;
			}
		}

		// walk forward until the node lies past the position, then step back one node
		while (true) {
			// Only one step back is taken, so a given start node must not lie past yPos. The walk
			// also stops at the last node before the loop wraps, where the next distance is not
			// larger.
			if (node.distance > yPos) {
				node = node.prev;
				break;
			}
			if (node.next == null || node.next.distance <= node.distance) {
				break;
			}
			node = node.next;
		}

		// Null arises when the node before the position has no prev, as on an unclosed chain or a
		// yPos below the first node's distance.
		if(node == null)
			return null;
		
		long trackDist = yPos - node.distance;
		this.position.x = node.next.x - node.x;
		this.position.y = node.next.y - node.y;
		this.position.z = node.next.z - node.z;
		this.position.normalize();
		// The segment's 3D direction is normalized to 4096, so trackDist * direction / 4096 moves
		// exactly trackDist along the segment.
		pos.x = node.x + trackDist * this.position.x / 4096L;
		pos.y = node.y + trackDist * this.position.y / 4096L;
		pos.z = node.z + trackDist * this.position.z / 4096L;
		dir.x = node.next.x - node.x;
		dir.y = node.next.z - node.z;
		dir.normalize();
		// Pitch comes from the height change over the distance change; results above 737280 (half
		// a turn) are shifted into the negative range.
		this.heading.y = Math.abs(node.next.distance - node.distance);
		this.heading.x = node.next.y - node.y;
		this.heading.normalize();
		// angles are fixed point degrees: 1474560 is a full turn
		this.pitchAngle = Vector2.angleOf(this.heading) - 49152L;
		if (this.pitchAngle > 737280L) {
			this.pitchAngle -= 1474560L;
		}

		// The offset is applied along (dir.y, -dir.x), which is perpendicular to the heading in
		// the xz plane.
		long laneOffset = 150L * roadPos;
		pos.x += laneOffset * dir.y / 4096L;
		pos.z += laneOffset * -dir.x / 4096L;
		return node;
	}

	/**
	 * Places the camera at the located track point, smooths pitch and heading, then converts nodes
	 * ahead and all drawables to view space: first yaw by the heading, then pitch by
	 * smoothedPitch. searchStart is not read, and the located node is returned.
	 */
	public final TrackNode buildRenderList(long worldX, long worldY, TrackNode searchStart, long viewDepth, Vector2 viewDirection, SceneObject[] entities, int entityCount) {

		TrackNode currentNode;
		if ((currentNode = locate(worldX, worldY, null, this.origin, viewDirection)) == null) {
			return null;
		}
		// On the first frame the sentinel is replaced directly, so no smoothing or clamping
		// happens then.
		if (smoothedPitch == 4096000L) {
			smoothedPitch = pitchAngle;
		} else {
			if (smoothedPitch > 737280L) {
				smoothedPitch -= 1474560L;
			}
			// Caps a frame's target at 49152 (12 degrees) from the current value. Example:
			// smoothed 0 and target 81920 (20 degrees) give a target of 49152, then (0 + 49152) /
			// 4 = 12288, which is 3 degrees.
			if (Math.abs(smoothedPitch - pitchAngle) > 49152L) {
				if (pitchAngle > smoothedPitch) {
					pitchAngle = smoothedPitch + 49152L;
				} else {
					pitchAngle = smoothedPitch - 49152L;
				}
			}

			// A 3:1 weighted average lags behind pitch changes; the two corrections that follow
			// fold the result back into one turn.
			smoothedPitch = (3L * smoothedPitch + pitchAngle) / 4L;
			if (smoothedPitch < 0L) {
				smoothedPitch += 1474560L;
				if (smoothedPitch < 0L) {
					smoothedPitch += 1474560L;
				}
			} else if (smoothedPitch >= 1474560L) {
				smoothedPitch -= 1474560L;
				if (smoothedPitch >= 1474560L) {
					smoothedPitch -= 1474560L;
				}
			}

			// The two clamps keep the pitch between 320 degrees (-40) and 30 degrees; anything in
			// between snaps to the nearer bound on its side of 180.
			if (smoothedPitch > 737280L && smoothedPitch < 1310720L) {
				smoothedPitch = 1310720L;
			}

			if (smoothedPitch < 737280L && smoothedPitch > 122880L) {
				smoothedPitch = 122880L;
			}
		}

		// Lifts the camera 5 units above the track point.
		this.origin.y += 20480L;
		// Averages the new heading with last frame's heading, halving sudden turns; the sentinel x
		// of -409600 fails the test on the first frame.
		if (this.prevHeading.x > -40960L) {
			viewDirection.x = (4096L * viewDirection.x + 4096L * this.prevHeading.x) / 8192L;
			viewDirection.y = (4096L * viewDirection.y + 4096L * this.prevHeading.y) / 8192L;
			viewDirection.normalize();
		}

		this.prevHeading.x = viewDirection.x;
		this.prevHeading.y = viewDirection.y;
		this.visiblePieces.removeAllElements();
		Matrix2.fromDirection(viewDirection, this.viewMatrix);
		TrackNode node = currentNode;
		// Starting one node behind the camera keeps the segment under the camera in the visible
		// list.
		if (currentNode.prev != null)
			node = node.prev;

		this.visiblePieces.addElement(node.piece);
		TrackPiece piece = node.piece;
		TrackNode firstVisible = node;

		long depthSum = 0L;
		while (true) {
			this.scratch.x = node.x - this.origin.x;
			this.scratch.y = node.z - this.origin.z;
			// Yaw is applied to xz relative to the camera, then the resulting (height, depth) pair
			// is rotated by the pitch, leaving viewZ as depth.
			this.viewMatrix.transform(this.scratch, this.result);
			node.viewX = this.result.x;
			node.viewY = node.y - this.origin.y;
			node.viewZ = this.result.y;
			this.rotation.setRotation(this.smoothedPitch);
			this.scratch.x = node.viewY;
			this.scratch.y = node.viewZ;
			this.rotation.transform(this.scratch, this.result);
			node.viewY = this.result.x;
			node.viewZ = this.result.y;
			if (node.piece != piece) {
				this.visiblePieces.addElement(node.piece);
				piece = node.piece;
			}

			// The walk ends past viewDepth in view depth or summed node length, at an open chain's
			// end, or on wrapping back to the first visited node.
			if (node.viewZ > viewDepth || depthSum > viewDepth || node.next == null || node.next == firstVisible) {
				break;
			}
			node = node.next;
			depthSum += node.length;
		}

		this.drawables.removeAllElements();
		int index;
		for (index = 0; index < entityCount; ++index) {
			this.drawables.addElement(entities[index]);
		}

		int pieceCount = this.visiblePieces.size();

		for (index = 0; index < pieceCount; ++index) {
			int objectCount = ((TrackPiece)this.visiblePieces.elementAt(index)).getObjectCount();

			for (int j = 0; j < objectCount; ++j) {
				this.drawables.addElement(((TrackPiece)this.visiblePieces.elementAt(index)).getObject(j));
			}
		}

		int drawableCount = this.drawables.size();

		// Objects get the same two-stage transform as nodes so they share one view space.
		for (int i = 0; i < drawableCount; ++i) {
			SceneObject object = (SceneObject)this.drawables.elementAt(i);
			this.scratch.x = object.worldX - this.origin.x;
			this.scratch.y = object.worldZ - this.origin.z;
			this.viewMatrix.transform(this.scratch, this.result);
			object.viewX = this.result.x;
			object.viewY = object.worldY - this.origin.y;
			object.viewZ = this.result.y;
			this.rotation.setRotation(this.smoothedPitch);
			this.scratch.x = object.viewY;
			this.scratch.y = object.viewZ;
			this.rotation.transform(this.scratch, this.result);
			object.viewY = this.result.x;
			object.viewZ = this.result.y;
		}
		return currentNode;
	}

	/**
	 * Same search and lateral offset as locate, but only in the xz plane, with no pitch update.
	 * Returns the mean velocity factor of the found node and its next three, or 4096 when no node
	 * is found.
	 */
	public final long sampleVelocityFactor(long yPos, long roadPos, TrackNode from, Vector2 pos, Vector2 dir) {
		TrackNode node = from;
		if (from == null) {
			if (yPos < this.loopLength / 4L + 204800L) {
				node = this.firstNode;
			} else if (yPos < this.loopLength / 2L + 204800L) {
				node = this.quarterNode;
			} else if (yPos < 3L * this.loopLength / 4L + 204800L) {
				node = this.halfNode;
			} else {
				node = this.threeQuarterNode;
			}
		}

		while (true) {
			if (node.distance > yPos) {
				node = node.prev;
				break;
			}
			if (node.next == null || node.next.distance <= node.distance) {
				break;
			}
			node = node.next;
		}

		// The four-node average dereferences three successors, so it needs them to exist, which a
		// closed loop provides.
		if (node != null) {
			long trackDist = yPos - node.distance;
			dir.x = node.next.x - node.x;
			dir.y = node.next.z - node.z;
			dir.normalize();
			pos.x = node.x + trackDist * dir.x / 4096L;
			pos.y = node.z + trackDist * dir.y / 4096L;
			long laneOffset = 150L * roadPos;
			pos.x += laneOffset * dir.y / 4096L;
			pos.y += laneOffset * -dir.x / 4096L;
		}

		// average over the next four nodes
		return node == null ? 4096L : (node.velocityFactor + node.next.velocityFactor + node.next.next.velocityFactor + node.next.next.next.velocityFactor) / 4L;
	}

	/**
	 * Walks forward until a node's viewZ exceeds zPos, giving up with null after 60 steps, then
	 * interpolates viewX and viewY at that depth between the prior node and this one. Returns the
	 * prior node.
	 */
	public static TrackNode findSegment(long zPos, TrackNode from, Vector2 pos) {

		TrackNode node = from;
		int steps = 0;
		while (node.viewZ <= zPos) {
			node = node.next;
			if (++steps > 60) {
				return null;
			}
		}

		long prevX = node.prev.viewX;
		long prevY = node.prev.viewY;
		long prevZ = node.prev.viewZ;
		long curX = node.viewX;
		long curY = node.viewY;
		long curZ = node.viewZ;
		// interpolate linearly between the previous and this node by depth
		pos.x = ((curX - prevX) * (zPos - prevZ) + prevX * (curZ - prevZ)) / (curZ - prevZ);
		// Example: prevZ 0, curZ 100, prevX 10, curX 30, zPos 50 gives (20*50 + 10*100) / 100 =
		// 20.
		pos.y = ((curY - prevY) * (zPos - prevZ) + prevY * (curZ - prevZ)) / (curZ - prevZ);
		return node.prev;
	}

	/**
	 * Intersects the view-space ray from (fromY, depth 0) to (toY, toZ) with track segments in the
	 * height/depth plane, starting at objectNode or firstNode. Returns the hit depth, or -4096 for
	 * no hit.
	 */
	final long intersectRay(long fromY, long x, long toY, long toZ, TrackNode objectNode) {
		TrackNode firstNode = this.firstNode;
		if (objectNode != null) {
			firstNode = objectNode;
		}

		TrackNode node = firstNode;
		do {
			// Only segments that move forward in depth and have at least one end in front of the
			// camera are tested.
			if ((node.viewZ >= 0L || node.next.viewZ >= 0L) && node.viewZ < node.next.viewZ) {
				long y1 = node.viewY;
				long z1 = node.viewZ;
				long y2 = node.next.viewY;
				long z2 = node.next.viewZ;
				long rayDz = toZ - 0L;
				long rayDy = fromY - toY;
				// Both lines use implicit form a*y + b*z + c = 0, with c prescaled by 1/4096; for
				// the ray this holds at both (fromY, 0) and (toY, toZ).
				long rayC = -(rayDz * fromY + rayDy * 0L) / 4096L;
				long segDz = z2 - z1;
				long segDy = y1 - y2;
				long segC = -(segDz * y1 + segDy * z1) / 4096L;
				long det;
				long t;
				// A zero determinant means parallel lines, which count as no hit.
				if ((det = (rayDz * segDy - segDz * rayDy) / 4096L) == 0L) {
					t = -4096L;
				} else {
					long numY = -rayC * segDy - -segC * rayDy;
					long numZ = rayDz * -segC - segDz * -rayC;
					long hitY = numY / det;
					long hitZ = numZ / det;
					if (y1 == y2) {
						hitY = y1;
					}

					if (fromY == toY) {
						hitY = fromY;
					}

					// The line crossing counts only if it lies within both finite segments.
					if (!Geometry.isOnSegment(fromY, 0L, toY, toZ, hitY, hitZ)) {
						t = -4096L;
					} else if (!Geometry.isOnSegment(y1, z1, y2, z2, hitY, hitZ)) {
						t = -4096L;
					} else if (fromY != toY) {
						// t is the hit's fraction along the ray in 4096 units, taken from height
						// unless the ray is level in height, in which case depth is used.
						t = 4096L * (hitY - fromY) / (toY - fromY);
					} else {
						t = 4096L * (hitZ - 0L) / rayDz;
					}
				}

				if (t >= 0L) {
					// Example: t 2048 (halfway) with toZ 409600 returns depth 204800.
					return 0L + t * toZ / 4096L;
				}
			}

			// Segments past depth 3686400 (900 units) end the search with no hit.
			if (node.viewZ > 3686400L) {
				return -4096L;
			}
		} while ((node = node.next) != null && node != firstNode);

		return -4096L;
	}

	/**
	 * Places the first node at the origin with distance 0 and velocity factor 4096 (1.0), resets
	 * loopLength, and marks prevHeading as unset.
	 */
	private void createStartNode(long x, long y, long z, TrackPiece piece) {

		this.firstNode = new TrackNode();
		this.firstNode.x = 0L;
		this.firstNode.y = 0L;
		this.firstNode.z = 0L;
		this.firstNode.distance = 0L;
		this.firstNode.next = null;
		this.firstNode.prev = null;
		this.firstNode.piece = piece;
		this.firstNode.velocityFactor = 4096L;
		this.loopLength = 0L;
		this.prevHeading.x = -409600L;
		this.prevHeading.y = -409600L;
	}

	/**
	 * Counts nodes along next links, stopping at null or on returning to firstNode.
	 */
	private int countNodes() {
		if(this.firstNode == null) return 0;
			
		int count = 1;

	    for (TrackNode node = this.firstNode; node.next != null && node.next != this.firstNode; ++count) {
	         node = node.next;
	      }
		return count;
	}

	/**
	 * Follows x next links from firstNode, returning null if the chain ends first.
	 */
	private TrackNode nodeAt(int x) {
		
		if(this.firstNode == null) return null;
			
		TrackNode next = this.firstNode;
		for(int i = 0; i != x; ++i ) {
			if ((next = next.next) == null) {
		        return null;
			}
		}
		return next;
	}

	private TrackNode lastNode() {
		
		if(this.firstNode == null) return null;
			
		TrackNode last;
	    for (last = this.firstNode; last.next != null && last.next != this.firstNode; last = last.next) {
		}
		
		return last;
	}

	/**
	 * Attaches a node after the node whose next is null, storing its segment length and cumulative
	 * distance. loopLength tracks the new end. It needs a non-null firstNode and an unclosed
	 * chain.
	 */
	private TrackNode appendNode(long x, long y, long z) {

		if(this.firstNode==null)
		{
			System.out.println("ERROR: m_pFirstTrackNode is null...");
		}
		
		TrackNode next;
	    for (next = this.firstNode; next.next != null; next = next.next) {
		}

		// Each squared term is divided by 4096 so the sum stays in the 4096-per-unit scale before
		// the square root.
		long d = FixedMath.sqrt((x - next.x) * (x - next.x) / 4096L + (y - next.y) * (y - next.y) / 4096L + (z - next.z) * (z - next.z) / 4096L);
		next.next = new TrackNode();
		next.next.x = x;
		next.next.y = y;
		next.next.z = z;
		next.next.velocityFactor = 4096L;
		next.next.distance = next.distance + d;
		next.next.length = d;
		next.next.next = null;
		next.next.prev = next;
		this.loopLength = next.next.distance;
		return next.next;
	}

	/**
	 * Evaluates 3t²(1-t) + t³ in fixed point, easing from 0 to 4096. Example: d 2048 gives d2 1024
	 * and d3 512; (3*1024*2048) + (512 << 12) = 8388608, then / 4096 = 2048, so the midpoint maps
	 * to the midpoint.
	 */
	private static long smoothstep(long d) {
		if (d <= 0L) {
			return 0L;
		} else if (d >= 4096L) {
			return 4096L;
		} else {
			long d2 = d * d / 4096L;
			long d3 = d * d2 / 4096L;
			long inv = 4096L - d;
			long inv2 = inv * inv / 4096L;
			long inv3 = inv * inv2 / 4096L;
			long sum = (3L * d2 * inv << 12) / 4096L + (d3 << 12);
			return sum / 4096L;
		}
	}

	/**
	 * Turns pieces into nodes in order, then computes loopLength, the quarter markers and per-node
	 * velocity factors. Type 0 lays a line, TYPE_ARC lays one node per degree, and TYPE_CLOSE lays
	 * a Bezier back to the start. The loop must end up closed, since the final steps read
	 * firstNode.prev.
	 */
	private void buildFromPieces() {
		
		System.out.println("CreateTrackFromPieces...");
		this.firstNode = null;
	    int pieceCount = this.pieces.length;

		for (int i = 0; i < pieceCount; ++i) {
			TrackPiece piece = this.pieces[i];
			if (piece.type == 0) {
				
				// Whole units shifted by 12 become fixed point.
				long pieceLength = piece.length << 12;
				long totalRise = piece.heightOffset << 12;
				int builtNodes = this.countNodes();
				if (builtNodes == 0) {
					this.createStartNode(0L, 0L, 0L, piece);
					builtNodes = 1;
				}

				long x = this.lastNode().x;
				long y = this.lastNode().y;
				long z = this.lastNode().z;
				
				// Nodes fall every 50 units, with the last clamped to the piece end. Example:
				// length 120 gives nodes at 50, 100 and 120. Height follows smoothstep of progress
				// times the piece's rise.
				long step = stepSize << 12;
				long d = 0L;
				// With only the start node there is no heading yet, so the run goes along +z at x
				// 0.
				if (builtNodes == 1) {
					do {
						if ((d += step) > pieceLength) {
							d = pieceLength;
						}

				        long t = 4096L * d / pieceLength;
						long curve = smoothstep(t);
						this.appendNode(0L, y + curve * totalRise / 4096L, d).piece = piece;
					} while (d < pieceLength);
				} else {
					// Continues along the xz direction of the last two nodes.
					TrackNode start = this.nodeAt(builtNodes - 2);
					TrackNode end = this.nodeAt(builtNodes - 1);

					Vector2 heading = new Vector2();
					heading.x = end.x - start.x;
					heading.y = end.z - start.z;
					heading.normalize();

					do {
						if ((d += step) > pieceLength) {
							d = pieceLength;
						}

						long t = 4096L * d / pieceLength;
						long curve = smoothstep(t);
						long rise = curve * totalRise / 4096L;
						this.appendNode(end.x + heading.x * d / 4096L, end.y + rise, end.z + heading.y * d / 4096L).piece = piece;
					} while (d < pieceLength);
				}
			} else if (piece.type == TrackPiece.TYPE_ARC) {
				
				// stepLength works out to |arcLength * 4096 / turnAngle|, the arc length per
				// degree. Example: 90 units over 90 degrees gives 4096, one unit per degree.
				long turnAngle = piece.angle << 12;
				long arcLength = piece.length << 12;
				long totalRise = piece.heightOffset << 12;
				// distance travelled per angle step
				long stepLength = FixedMath.abs((arcLength << 12) / ((turnAngle << 12) / unitScale));
				int builtNodes = this.countNodes();
				long start = 0L;
				if (builtNodes == 0) {
					this.createStartNode(0L, 0L, 0L, piece);
					builtNodes = 1;
				}

				if (builtNodes != 1) {
					TrackNode before = this.nodeAt(builtNodes - 2);
					TrackNode last = this.nodeAt(builtNodes - 1);

					Vector2 heading2 = new Vector2();
					heading2.x = last.x - before.x;
					heading2.y = last.z - before.z;
					heading2.normalize();
					// The arc starts from the angle of the current heading, or 0 when only the
					// start node exists.
					start = Vector2.angleOf(heading2);
				}

				long end = start + turnAngle;
				TrackNode arcStart = this.nodeAt(builtNodes - 1);
				TrackNode previous = this.nodeAt(builtNodes - 1);
				long stepAngle = unitScale;
				long d = 0L;

				// Each pass turns one degree toward end and stops before overshooting, so a
				// fractional final degree is not laid.
				while (true) {
					long nextAngle;
					if (turnAngle > 0L) {
						nextAngle = start + stepAngle;
						if (nextAngle > end) {
							break;
						}

						start = nextAngle;
					} else {
						nextAngle = start - stepAngle;
						if (nextAngle < end) {
							break;
						}

						start = nextAngle;
					}

					d += stepAngle;
					Vector2 heading = new Vector2();
					// Adding 2048 before the shift rounds to the nearest whole degree for the
					// 360-entry sin/cos tables.
					int headingAngle = (int)((start + 2048L) >> 12);
					if (headingAngle >= 360) {
						headingAngle -= 360;
					}

					if (headingAngle < 0) {
						headingAngle += 360;
					}

					heading.x = FixedMath.sinTable[headingAngle];
					heading.y = FixedMath.cosTable[headingAngle];

					// d counts degrees turned, so the rise is eased over the turn's fraction done,
					// measured from the arc's starting height.
					long curve = smoothstep(4096L * d / Math.abs(turnAngle));
					long rise = curve * totalRise / 4096L;
					TrackNode added = this.appendNode(previous.x + heading.x * stepLength / 4096L, arcStart.y + rise, previous.z + heading.y * stepLength / 4096L);
					added.piece = piece;
					// close the loop once the arc reaches the start node
					if (FixedMath.abs(added.x - this.firstNode.x) < 819L && FixedMath.abs(added.y - this.firstNode.y) < 819L && FixedMath.abs(added.z - this.firstNode.z) < 819L) {
						// When the new node comes within 819 (about 0.2 units) of the start on
						// every axis, it is left out: its prev links to firstNode instead, and
						// loopLength is taken from the xz gap.
						TrackNode prevNodePtr = added.prev;
						prevNodePtr.next = this.firstNode;
						this.firstNode.prev = prevNodePtr;
						long piecelen = FixedMath.sqrt((prevNodePtr.x - this.firstNode.x) * (prevNodePtr.x - this.firstNode.x) / 4096L + (prevNodePtr.z - this.firstNode.z) * (prevNodePtr.z - this.firstNode.z) / 4096L);
						this.loopLength = prevNodePtr.distance + piecelen;
						break;
					}

					previous = added;
				}
			} else if (piece.type == TrackPiece.TYPE_CLOSE) {
				// Needs at least two nodes so the last segment gives a start tangent.
				int segmentCount = piece.segments;
				int builtNodes;
				if ((builtNodes = this.countNodes()) >= 2) {
					// cubic Bezier from the last node back to the first node
					TrackNode start = this.lastNode();
					Vector3 start2 = new Vector3();
					start2.x = start.x;
					start2.y = start.y;
					start2.z = start.z;
					Vector3 end = new Vector3();
					end.x = this.firstNode.x;
					end.y = this.firstNode.y;
					end.z = this.firstNode.z;
					Vector3 heading = new Vector3();
					heading.x = end.x - start2.x;
					heading.y = end.y - start2.y;
					heading.z = end.z - start2.z;
					long distance = heading.normalize();
					// The control points sit 1638/4096 (about 0.4) of the straight-line gap beyond
					// the start along the last segment's direction, and before the end against the
					// first segment's direction, so the curve joins both ends tangentially.
					Vector3 startTan = new Vector3();
					startTan.x = start2.x - start.prev.x;
					startTan.y = start2.y - start.prev.y;
					startTan.z = start2.z - start.prev.z;
					startTan.normalize();
					startTan.x *= 1638L * distance / 4096L;
					startTan.x /= 4096L;
					startTan.y *= 1638L * distance / 4096L;
					startTan.y /= 4096L;
					startTan.z *= 1638L * distance / 4096L;
					startTan.z /= 4096L;
					startTan.x += start2.x;
					startTan.y += start2.y;
					startTan.z += start2.z;
					Vector3 endTan = new Vector3();
					endTan.x = end.x - this.firstNode.next.x;
					endTan.y = end.y - this.firstNode.next.y;
					endTan.z = end.z - this.firstNode.next.z;
					endTan.normalize();
					endTan.x *= 1638L * distance / 4096L;
					endTan.x /= 4096L;
					endTan.y *= 1638L * distance / 4096L;
					endTan.y /= 4096L;
					endTan.z *= 1638L * distance / 4096L;
					endTan.z /= 4096L;
					endTan.x += end.x;
					endTan.y += end.y;
					endTan.z += end.z;
					
					long prevX = start2.x;
					long prevY = start2.y;
					long prevZ = start2.z;
					long seg;

					// Samples segmentCount steps in t; the step is 4096 / segmentCount truncated.
					// Example: 8 gives t = 512 to 4096, while 3 stops at 4095.
					for (long t = seg = 4096 / segmentCount; t <= 4096L; t += seg) {
						long t2 = t * t / 4096L;
						long t3 = t * t2 / 4096L;
						long u = 4096L - t;
						long u2 = u * u / 4096L;
						long u3 = u * u2 / 4096L;
						long bx = u3 * start2.x + 3L * t * u2 * startTan.x / 4096L + 3L * t2 * u * endTan.x / 4096L + t3 * end.x;
						long by = u3 * start2.y + 3L * t * u2 * startTan.y / 4096L + 3L * t2 * u * endTan.y / 4096L + t3 * end.y;
						long bz = u3 * start2.z + 3L * t * u2 * startTan.z / 4096L + 3L * t2 * u * endTan.z / 4096L + t3 * end.z;
						long x = bx / 4096L;
						long y = by / 4096L;
						long z = bz / 4096L;
						prevX = x;
						prevZ = z;
						TrackNode added = this.appendNode(x, y, z);
						added.piece = piece;
						
						// Within 30 units (122880) of the start in xz, the new node is dropped and
						// the chain closes from its predecessor, which also sets firstNode.length.
						if (FixedMath.sqrt((added.x - this.firstNode.x) * (added.x - this.firstNode.x) / 4096L + (added.z - this.firstNode.z) * (added.z - this.firstNode.z) / 4096L) <= 122880L) {
							TrackNode prevNodePtr = added.prev;
							long piecelen = FixedMath.sqrt((prevNodePtr.x - this.firstNode.x) * (prevNodePtr.x - this.firstNode.x) / 4096L + (prevNodePtr.z - this.firstNode.z) * (prevNodePtr.z - this.firstNode.z) / 4096L);
							this.loopLength = prevNodePtr.distance + piecelen;
							prevNodePtr.next = this.firstNode;
							this.firstNode.prev = prevNodePtr;
							this.firstNode.length = piecelen;
							break;
						}
					}
				}
			}
		}

		// Recomputes the loop length from the closed link, adding the xz gap from the last node to
		// the first.
		this.loopLength = this.firstNode.prev.distance + FixedMath.sqrt((this.firstNode.x - this.firstNode.prev.x) * (this.firstNode.x - this.firstNode.prev.x) / 4096L + (this.firstNode.z - this.firstNode.prev.z) * (this.firstNode.z - this.firstNode.prev.z) / 4096L);

		System.out.println("CalculateVelocityFactors...");
		this.quarterNode = null;
		this.halfNode = null;
		this.threeQuarterNode = null;

	    TrackNode node = this.firstNode;

		do {
			boolean done = node.next == null || node.next == this.firstNode;
			// The markers are set at the first node past each fraction and point three nodes back.
			if (this.quarterNode == null && node.distance > this.loopLength / 4L) {
				this.quarterNode = node.prev.prev.prev;
			}

			if (this.halfNode == null && node.distance > this.loopLength / 2L) {
				this.halfNode = node.prev.prev.prev;
			}

			if (this.threeQuarterNode == null && node.distance > 3L * this.loopLength / 4L) {
				this.threeQuarterNode = node.prev.prev.prev;
			}

			// The factor grows with turn angle per length and with slope; nodes missing a
			// neighbour keep their prior value.
			if (node.prev != null && node.next != null) {
				Vector2 startTan = new Vector2();
				startTan.x = node.x - node.prev.x;
				startTan.y = node.z - node.prev.z;
				long inLength = startTan.normalize();
				Vector2 endTan = new Vector2();
				endTan.x = node.next.x - node.x;
				endTan.y = node.next.z - node.z;
				long outLength = endTan.normalize();
				long dot = (startTan.x * endTan.x + startTan.y * endTan.y) / 4096L;
				long turn;
				if ((turn = FixedMath.acos(dot)) > 737280L) {
					turn = 1474560L - turn;
				}

				// Example: a turn of 8192 (2 degrees) over two 50-unit segments (409600 total)
				// gives 4096*8192/409600 = 81; with no slope term, 81*2/3 = 54.
				long curvature = 4096L * FixedMath.abs(turn) / (outLength + inLength);
				node.velocityFactor = FixedMath.abs(curvature);
				Vector2 heading = new Vector2();
				heading.y = Math.abs(node.next.z - node.z);
				heading.x = node.next.y - node.y;
				heading.normalize();
				long slope;
				// Angles above 819200 (200 degrees) become negative. Positive slopes add slope/180
				// and negative ones add slope/120, so descents weigh more.
				if ((slope = Vector2.angleOf(heading)) > 819200L) {
					slope -= 1474560L;
				}

				long slopeTerm = 0L;
				if (slope > 0L) {
					slopeTerm = slope / 180L;
				} else {
					slopeTerm = slope / 120L;
				}

				node.velocityFactor += slopeTerm;
				// Scales by 2/3 and clamps to [0, 2048].
				node.velocityFactor <<= 1;
				node.velocityFactor /= 3L;
				if (node.velocityFactor > 2048L) {
					node.velocityFactor = 2048L;
				}

				if (node.velocityFactor < 0L) {
					node.velocityFactor = 0L;
				}
			}

			// done was taken before processing, so the last node before the wrap is processed
			// before returning.
			if (done) {
				System.out.println("...OK");
				return;
			}
			
			node = node.next;
		} while (true);
	}

	/**
	 * Example: 3000 gives marks at 1000 and 2000.
	 */
	final void setLapDistance(long distance) {
		this.lapDistance = distance;
		this.sectorMarks[0] = this.lapDistance / 3L;
		this.sectorMarks[1] = 2L * this.lapDistance / 3L;
	}

	/**
	 * Constructs two vectors without keeping them and logs; no field changes.
	 */
	public static void initEnvironment()
	{
		new Vector3();
		new Vector2();
        
		System.out.println("End GenerateObjects_Env...");
	}
	
	/**
	 * Reads a byte count, then that many pieces, each reading its own fields from the stream in
	 * turn, then builds the node loop. A count above 127 reads as negative and the array
	 * allocation throws.
	 */
	public final void deserialize(DataInputStream stream) throws IOException {
		System.out.println("Track.deSerialize");
		System.out.println("int bTrackPieces = (int)dis.readByte();");
		byte pieceCount = stream.readByte();
		System.out.println("...OK");
		this.pieces = new TrackPiece[pieceCount];
		
		for(int i = 0; i < pieceCount; ++i) {
			System.out.println(new StringBuffer().append("deSerialize piecetrack ").append(i + 1).append(" / ").append(pieceCount).toString());
			this.pieces[i] = new TrackPiece();
			this.pieces[i].deserialize(stream);
		}
		
		this.buildFromPieces();
	}

	/**
	 * Releases pieces, clears the markers and drawables, then walks the loop clearing links. The
	 * walk ends only on returning to the first node, so it requires a closed loop.
	 */
	public final void release() {
		this.quarterNode = null;
		this.halfNode = null;
		this.threeQuarterNode = null;
		this.drawables.removeAllElements();
		
		int pieceCount = this.pieces.length;

		for(int i = 0; i < pieceCount; ++i) {
			this.pieces[i].release();
			this.pieces[i] = null;
		}

		this.pieces = null;
	    TrackNode node;
		TrackNode first;
		node = first = this.firstNode;
		
		// Each pass clears the current node's prev and the next node's piece, then moves on;
		// finally the first node's next is cleared.
		do {
			node.prev = null;
			TrackNode tmp = node.next;
			node = tmp;
			tmp.piece = null;
			node.prev = null;
			
		} while (node != first);

		node.next = null;
		this.firstNode = null;
	}
}
